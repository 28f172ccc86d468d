/*
 * Builds an 8-byte little-endian body of type 7 holding only a room id and a mode, with no further
 * fields.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.GameMessage;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class QueryRequest extends GameMessage {
	private int roomId = 0;
	private short mode = 0;
	private short type = -1;

	public QueryRequest(int roomId, short mode) {
		super((short) 123, (short) 10);
		this.roomId = roomId;
		this.mode = mode;
		this.type = 7;

	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter writer = new ByteWriter();
		writer.beginLength();

		writer.putIntLE(roomId);
		writer.putShortLE(mode);
		writer.putShortLE(type);

		writer.fixLengthField(false);

		return writer.getBytes();
	}

}
