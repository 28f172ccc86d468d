/*
 * Sends the user id as command 114, with the id written as one int.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.io.ByteWriter;

/**
 * 此类为设置UserId的协议类
 * 
 */
public class SetUserIdCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	private long userId;

	public SetUserIdCSMsg(long id) {
		super((short) 114, (short) 10);

		userId = id;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter dou = new ByteWriter();

		// The cast keeps only the low 32 bits, so an id of 0x100000005 is sent as 5.
		dou.putInt((int) userId);

		return dou.getBytes();
	}
}
