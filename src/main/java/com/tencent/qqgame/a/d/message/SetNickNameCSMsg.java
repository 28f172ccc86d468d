/*
 * Builds the set-nickname request as command 124. The payload is a short length, the marker bytes
 * 0xFE and 0xFF, and then the name converted by PacketUtils.writeChars into two bytes per char.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.protocol.io.ByteWriter;

/**
 * 此类为请求设置昵称的协议类
 * 
 */
public class SetNickNameCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	private String nickName;

	public SetNickNameCSMsg(String name) {
		super((short) 124,
				(short) 10);

		nickName = name;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter dou = new ByteWriter();

		char[] name = new char[nickName.length()];
		nickName.getChars(0, nickName.length(), name, 0);
		// The length counts the two marker bytes plus two per char; a 3-char name gives 3 × 2 + 2
		// = 8.
		dou.putShort((short) (name.length * 2 + 2));
		dou.writeByte((byte) 0xFE);
		dou.writeByte((byte) 0xFF);

		byte[] b2 = new byte[name.length * 2];
		PacketUtils.writeChars(b2, 0, name, 0, name.length);
		dou.putBytes(b2);
		return dou.getBytes();
	}
}
