/*
 * Builds a hall message with command 0x000e and adds no body fields.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.HallMessage;

public class EmptyRequest extends HallMessage {
	public EmptyRequest() {
		super((short) 0x000e);
	}
	
	
}
