/*
 * Builds the sit-down request as command 407. It writes the game id and the room id, then the
 * single value ClientInfo.clientType, then the seat id. The game id and client type are read from
 * the shared ClientInfo at encode time.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.io.ByteWriter;

/**
 * 此类为进入一个座位的请求协议类
 * 
 */
public class SitDownCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	private short roomId;
	private short seatId;

	public SitDownCSMsg(short room, short seat) {
		super((short) 407, (short) 10);

		this.roomId = room;
		this.seatId = seat;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter dou = new ByteWriter();

		dou.putShort(ClientInfo.gameId);
		dou.putShort(roomId);
		dou.writeByte(ClientInfo.clientType);
		dou.putShort(seatId);

		return dou.getBytes();
	}
}
