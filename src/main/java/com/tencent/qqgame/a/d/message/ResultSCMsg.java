/*
 * Parses a generic reply: a status byte, a flag byte, an unsigned one-byte length from 0 to 255,
 * and a message of that length. An IOException is ignored, so status stays -1 if even the first
 * byte is missing.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/**
 * 此类为通用的协议收包类
 * 
 */
public class ResultSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	public byte status = -1;
	public byte flag;
	public String message = null;

	public ResultSCMsg() {
		super();
	}

	public ResultSCMsg(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object o) {
		ByteReader dou = (ByteReader) o;
		try {
			status = dou.readByte();
			flag = dou.readByte();
			int len = dou.readUnsignedByte();
			message = PacketUtils.readString(dou, (short) len);
		} catch (IOException e) {
		}

		return this;
	}
}
