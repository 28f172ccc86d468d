/*
 * Builds the outgoing chat request: the constructor fixes command 415 with header value 10, and
 * getExtraPayload writes the type followed by a short length and the text.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.io.ByteWriter;

/**
 * 此类为聊天请求的协议类
 * 
 */
public class ChatCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	private short type = 0;
	private String content = null;

	public ChatCSMsg(short type, String content) {
		super((short) 415, (short) 10);
		this.type = type;
		this.content = content;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter dou = new ByteWriter();

		dou.putShort(type);

		// Only type 0 carries text, and only this branch reads content; any other type sends a
		// zero length with nothing after it.
		if (type == 0) {
			char[] data = new char[content.length()];
			content.getChars(0, content.length(), data, 0);
			dou.putShort((short) data.length);

			for (int i = 0; i < data.length; i++) {
				dou.writeByte(data[i]);
			}
		} else {
			dou.putShort((short) 0);
		}

		return dou.getBytes();
	}
}
