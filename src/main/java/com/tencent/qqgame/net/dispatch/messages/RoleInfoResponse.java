/*
 * Reads a 26-byte role record: six little-endian ints followed by two single bytes.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class RoleInfoResponse extends PacketDispatcher {

	public short playerId = 0;
	public int score = 0;
	public int rank = 0;
	public short flags = 0;
	public int timestamp = 0;
	public int extra = 0;
	public byte kind = 0;
	public byte level = 0;

	public RoleInfoResponse() {

	}

	public RoleInfoResponse(BaseMessage src) {
		super();
		this.copyFrom(src);
	}

	@Override
	public Object decode(Object body) {
		ByteReader buffer = (ByteReader) body;
		try {
			// playerId and flags each take 4 bytes on the wire but keep only the low 16 bits, so
			// 0x00012345 becomes 0x2345.
			playerId = (short) buffer.readIntLE();
			score = buffer.readIntLE();
			rank = buffer.readIntLE();
			flags = (short) buffer.readIntLE();
			timestamp = buffer.readIntLE();
			extra = buffer.readIntLE();
			kind = buffer.readByte();
			level = buffer.readByte();

		} catch (Exception e) {

		}
		return this;
	}
}
