/*
 * Reads two little-endian ints, 8 bytes, as a slot and an amount.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class PairResponse extends PacketDispatcher {

	public short slot = 0;
	public int amount = 0;

	public PairResponse() {

	}

	public PairResponse(BaseMessage src) {
		super();
		this.copyFrom(src);
	}

	@Override
	public Object decode(Object body) {
		ByteReader buffer = (ByteReader) body;
		try {
			// Only the low 16 bits of the 4-byte slot are kept, so 0x00010002 becomes 2.
			slot = (short) buffer.readIntLE();
			amount = buffer.readIntLE();
		} catch (Exception e) {

		}
		return this;
	}
}
