/*
 * Gives replies two ways to take a decoded message's header: at construction, or later through
 * copyHeader after the no-argument constructor. Both go through copyFrom.
 */
package com.tencent.qqgame.net.protocol.dispatch;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.GameMessage;

/**
 * Base of the replies that copy their header from the decoded message.
 */
public class ResponseMessage extends GameMessage {

	public ResponseMessage() {
	}

	public ResponseMessage(BaseMessage header) {
		copyFrom(header);
	}

	protected void copyHeader(BaseMessage header) {
		copyFrom(header);
	}
}
