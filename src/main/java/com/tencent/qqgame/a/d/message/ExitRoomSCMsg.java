/*
 * Handles the exit-room reply, which has no body. decode returns this, and the BaseMessage
 * constructor copies header state through copyFrom.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;

/**
 * 此类为收到离开房间协议的类
 * 
 */
public class ExitRoomSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	public ExitRoomSCMsg() {
		super();
	}

	public ExitRoomSCMsg(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object o) {
		// dis is empty
		return this;
	}
}
