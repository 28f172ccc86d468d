/*
 * Builds command 416 with header value 13, where the other requests here use 10. It carries the
 * user, room and game ids as ints, then a flag byte, then the score as an int, in that order.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.io.ByteWriter;

public class TimeSyncCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	private int userId = 0;
	private int roomId = 0;
	private int gameId = 0;
	private byte flag = 0;
	private int score = 0;

	public TimeSyncCSMsg(int uId, int rId, int gId, byte fl, int s) {
		super((short) 416, (short) 13);
		this.userId = uId;
		this.roomId = rId;
		this.gameId = gId;
		this.flag = fl;
		this.score = s;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter dou = new ByteWriter();

		dou.putInt(userId);
		dou.putInt(roomId);
		dou.putInt(gameId);
		dou.writeByte(flag);
		dou.putInt(score);

		return dou.getBytes();
	}
}
