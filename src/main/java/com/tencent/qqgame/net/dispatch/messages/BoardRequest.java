/*
 * Builds a little-endian body of type 3: room and mode, then size ints holding board points, a
 * point count byte and four trailing bytes. When flag2 is set and rows is non-empty, each row
 * supplies a start point in columns 0 and 1, and the last row's end point is added. Otherwise all
 * ints are zero and the count is 0.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.GameMessage;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class BoardRequest extends GameMessage {
	private int roomId = 0;
	private short mode = 0;
	private short type = -1;
	private int size = 8;

	private boolean flag2 = false;
	private byte[][] rows;
	private byte rowA = 0;
	private byte rowB = 0;
	private byte rowC = 0;
	private byte rowD = 0;

	public BoardRequest(int roomId, short mode, int size, boolean flag2,
			byte[][] rows, int rowA, int rowB, int rowC, int rowD) {
		super((short) 123, (short) 10);
		this.roomId = roomId;
		this.mode = mode;
		this.type = 3;
		this.size = size;
		this.flag2 = flag2;
		this.rows = rows;
		this.rowA = (byte) rowA;
		this.rowB = (byte) rowB;
		this.rowC = (byte) rowC;
		this.rowD = (byte) rowD;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter writer = new ByteWriter();
		writer.beginLength();

		writer.putIntLE(roomId);
		writer.putShortLE(mode);
		writer.putShortLE(type);

		// size must be at least twice the point count (4, 6 or 8 for one to three rows), or the
		// writes below throw ArrayIndexOutOfBoundsException.
		int[] array = new int[size];
		for (int i = 0; i < array.length; i++) {
			array[i] = 0;
		}
		if (flag2 && rows != null && rows.length > 0) {

			// the end point of the last row is its start moved by the
			// distance in column 2 along the direction in column 3
			array[0] = rows[0][0];
			array[1] = rows[0][1];
			if (rows.length == 1) {
				// Direction 3 moves column 0 back and 4 moves it forward; 1 moves column 1 back
				// and 2 moves it forward; any other value leaves the point where it is. Example:
				// row {3,4,2,4} gives start (3,4) and end (5,4).
				array[2] = array[0]
						+ (rows[0][3] == 3 ? -rows[0][2]
								: (rows[0][3] == 4 ? rows[0][2] : 0));
				array[3] = array[1]
						+ (rows[0][3] == 1 ? -rows[0][2]
								: (rows[0][3] == 2 ? rows[0][2] : 0));
			} else if (rows.length == 2) {
				array[2] = rows[1][0];
				array[3] = rows[1][1];
				array[4] = array[2]
						+ (rows[1][3] == 3 ? -rows[1][2]
								: (rows[1][3] == 4 ? rows[1][2] : 0));
				array[5] = array[3]
						+ (rows[1][3] == 1 ? -rows[1][2]
								: (rows[1][3] == 2 ? rows[1][2] : 0));
			} else if (rows.length == 3) {
				array[2] = rows[1][0];
				array[3] = rows[1][1];
				array[4] = rows[2][0];
				array[5] = rows[2][1];
				array[6] = array[4]
						+ (rows[2][3] == 3 ? -rows[2][2]
								: (rows[2][3] == 4 ? rows[2][2] : 0));
				array[7] = array[5]
						+ (rows[2][3] == 1 ? -rows[2][2]
								: (rows[2][3] == 2 ? rows[2][2] : 0));
			}
			for (int i = 0; i < array.length; i++) {
				writer.putIntLE(array[i]);
			}
			// The count is the number of points written: one start per row plus the end point.
			writer.writeByte(rows.length + 1);
		} else {
			for (int i = 0; i < array.length; i++) {
				writer.putIntLE(array[i]);
			}
			writer.writeByte(0);
		}

		// The trailing bytes go out in the order A, B, D, C, with C reduced by 2 when flag2 is
		// set, so rowC 5 is sent as 3.
		writer.writeByte(rowA);
		writer.writeByte(rowB);
		writer.writeByte(rowD);
		writer.writeByte(rowC - (flag2 ? 2 : 0));

		writer.fixLengthField(false);
		return writer.getBytes();
	}

}
