/*
 * Builds a 16-byte little-endian body of type 17 carrying a room, an action, a derived int and an
 * argument.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.GameMessage;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class ActionRequest extends GameMessage {
	private int roomId = 0;
	private short action = 0;
	private short type = -1;
	private int arg = 0;

	public ActionRequest(int roomId, short action, int arg) {
		super((short) 123, (short) 10);
		this.roomId = roomId;
		this.action = action;
		this.type = 17;
		this.arg = arg;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter writer = new ByteWriter();
		writer.beginLength();

		writer.putIntLE(roomId);
		writer.putShortLE(action);
		writer.putShortLE(type);

		// Example: action 1 with arg 5 writes 0, and action 0 writes 1; for arg 20 or 21 the
		// action is written unchanged.
		if (arg == 20 || arg == 21) {
			writer.putIntLE((action));
		} else {
			writer.putIntLE((1 - action));
		}
		writer.putIntLE(arg);

		writer.fixLengthField(false);

		return writer.getBytes();
	}

}
