/*
 * Skips four bytes, then keeps only the low 8 bits of the next readIntLE value, so 0x1FF becomes
 * (byte) -1. Read errors are swallowed.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ByteReply extends PacketDispatcher {
	public ByteReply() {
	}
	
	public ByteReply(BaseMessage basemessage) {
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;
		try {
			byteReader.skip(4);
			value = (byte) byteReader.readIntLE();
		} catch (Exception e) {
		}

		return this;
	}

	
	public byte value;
}
