/*
 * Handles the stand-up reply, which has no body. decode returns this, and the BaseMessage
 * constructor copies header state through copyFrom.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;

/**
 * 此类为收到离开座位的协议类
 * 
 */
public class StandUpSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	public StandUpSCMsg() {
		super();
	}

	public StandUpSCMsg(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object o) {
		// dis is empty
		return this;
	}
}
