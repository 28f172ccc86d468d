/*
 * Hall message built only from a command code the caller supplies; it adds no fields.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.HallMessage;

public class SimpleCommand extends HallMessage
{
	public SimpleCommand(short commond)
	{
		super(commond);
	}
}
