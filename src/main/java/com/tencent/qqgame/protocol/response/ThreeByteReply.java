/*
 * Skips four bytes, then reads three bytes in the order valueB, valueA, valueC. subType is not
 * read here; ReplyFactory sets it from the info type. Read errors are swallowed.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ThreeByteReply extends PacketDispatcher {
	public ThreeByteReply() {
		valueB = 0;
		valueA = 0;
		valueC = 0;
	}
	
	public ThreeByteReply(BaseMessage basemessage) {
		valueB = 0;
		valueA = 0;
		valueC = 0;
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;
		try {		//0x31
			byteReader.skip(4);
			valueB = byteReader.readByte();
			valueA = byteReader.readByte();
			valueC = byteReader.readByte();
		} catch (Exception e) {
		}
		return this;
	}

	public byte valueA;
	public byte valueB;
	public byte valueC;
	public byte subType;
}
