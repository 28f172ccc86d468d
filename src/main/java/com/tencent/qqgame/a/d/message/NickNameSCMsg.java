/*
 * Parses the nickname reply: decode skips six bytes, reads a short length and then the name. On an
 * IOException, nickName keeps its earlier value, which starts out empty.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/**
 * 此类为收到得到昵称得协议类
 * 
 */
public class NickNameSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	public String nickName = "";

	public NickNameSCMsg() {
		super();
	}

	@Override
	public Object decode(Object o) {
		ByteReader dou = (ByteReader) o;
		try {
			dou.skip(6L);

			short len = dou.readShort();
			nickName = PacketUtils.readString(dou, len);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return this;

	}
}
