/*
 * Decodes a length-prefixed byte block: a little-endian declared length that counts its own 8-byte
 * header, a tag, then the bytes, each lowered by 2.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ByteArrayResponse extends PacketDispatcher {

	public int length2 = 0;
	public int tag = 0;
	public byte[] bytes = null;

	public ByteArrayResponse() {

	}

	public ByteArrayResponse(BaseMessage src) {
		super();
		this.copyFrom(src);
	}

	@Override
	public Object decode(Object body) {
		ByteReader buffer = (ByteReader) body;
		try {
			// The 8 subtracted covers the length and tag ints themselves, so a declared 20 leaves
			// 12 data bytes.
			length2 = buffer.readIntLE() - 8;
			tag = buffer.readIntLE();

			// A negative length passes this check but makes new byte[] throw; either way the
			// exception is swallowed and bytes stays null.
			if (length2 > buffer.available()) {
				throw new IllegalStateException("byte array length "
						+ length2 + " exceeds remaining body");
			}
			bytes = new byte[length2];
			// each byte is sent shifted up by 2
			for (int idx = 0; idx < bytes.length; idx++) {
				bytes[idx] = (byte) (buffer.readByte() - 2);
			}

		} catch (Exception e) {

		}
		return this;
	}
}
