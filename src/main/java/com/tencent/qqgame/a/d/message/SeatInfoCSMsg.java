/*
 * Builds the seat-state request as command 136 with header value 10. It writes a fixed 1, the
 * client's game id, and then the room, table and seat ids, the status and the mode, each as a
 * short in that order.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class SeatInfoCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	private short roomId; // 房间ID
	private short tableId; // 游戏桌ID
	private short seatId; // 座位ID
	private short status; // 座位状态
	private short mode; // 座位方式

	public SeatInfoCSMsg(short roomId, short tableId, short seatId,
			short status, short mode) {
		super((short) 136, (short) 10);
		this.roomId = roomId;
		this.tableId = tableId;
		this.seatId = seatId;
		this.status = status;
		this.mode = mode;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter dou = new ByteWriter();

		dou.putShort((short) 0x01); // 固定值 1
		// The game id comes from the shared ClientInfo and not from the constructor, so it must be
		// set before encoding.
		dou.putShort(ClientInfo.gameId);
		dou.putShort(roomId);
		dou.putShort(tableId);
		dou.putShort(seatId);

		dou.putShort(status);
		dou.putShort(mode);

		return dou.getBytes();
	}
}
