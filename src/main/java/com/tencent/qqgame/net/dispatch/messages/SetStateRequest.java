/*
 * Builds a little-endian body of type 50 from room, mode, four caller ints and an optional raw
 * byte block appended as is.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.GameMessage;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class SetStateRequest extends GameMessage {

	private int roomId = 0;
	private short mode = 0;
	private short type = -1;
	private int first = 0;
	private int second = 0;
	private int third = 0;
	private int fourth = 0;
	private byte[] payload2 = null;

	public SetStateRequest(int roomId, short mode, int first, int second,
			int third, int fourth, byte[] payload2) {
		super((short) 123, (short) 10);
		this.roomId = roomId;
		this.mode = mode;
		this.type = 50;
		this.first = first;
		this.second = second;
		this.third = third;
		this.fourth = fourth;
		this.payload2 = payload2;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter writer = new ByteWriter();
		writer.beginLength();

		// 8 bytes for room, mode and type 50, then five ints and the board.
		writer.putIntLE(roomId);
		writer.putShortLE(mode);
		writer.putShortLE(type);

		writer.putIntLE(first);
		// mode appears twice: as a short in the header and again, widened to an int, here between
		// first and second.
		writer.putIntLE(mode);
		writer.putIntLE(second);
		writer.putIntLE(third);
		writer.putIntLE(fourth);
		// A null payload2 is left out; with 64 bytes the body is 8 + 20 + 64 = 92 bytes.
		if (payload2 != null) {
			writer.putBytes(payload2);
		}

		writer.fixLengthField(false);

		return writer.getBytes();
	}

}
