/*
 * Parses the table information reply. A nonzero result marks failure and returns at once.
 * Otherwise decode reads the room, table, seat and chair ids, the level, the players, an optional
 * nickname and avatar, and then optional extra per-player values that follow a 0x10 marker.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/**
 * 此类为收到房间信息的协议收包类
 * 
 */
public class TableInfoSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	/**
	 * Only a nonzero result clears this; it stays true when an IOException cuts parsing short.
	 */
	public boolean success = true;
	public short result = 0;
	public short playerCount = 0;
	public short roomId = -1;
	public short tableId = -1;
	public short seatId = -1;
	public short chairId = -1;
	public short level = -1;
	public com.tencent.qqgame.protocol.PlayerInfo[] players = null;
	public String nickName = null;
	public String avatar = null;

	public short nickLength = 0;
	public short avatarLength = 0;

	public TableInfoSCMsg() {
		super();
	}

	public TableInfoSCMsg(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object o) {

		ByteReader dou = (ByteReader) o;

		try {
			result = dou.readShort();
			if (result != 0) {
				success = false;
				return this;
			}

			roomId = dou.readShort();
			tableId = dou.readShort();
			seatId = dou.readShort();
			chairId = dou.readShort();

			level = dou.readShort();
			playerCount = dou.readShort();

			// Math.max keeps a negative count from making a negative array size: a count of -3
			// gives an empty array, and the loop below runs zero times.
			players = new com.tencent.qqgame.protocol.PlayerInfo[Math.max(
					playerCount, 0)];
			for (int i = 0; i < playerCount; i++) {
				players[i] = com.tencent.qqgame.protocol.PacketUtils
						.readPlayerInfo(dou);
			}

			nickLength = dou.readShort();
			// A length of zero or less leaves nickName null and not empty; avatar works the same
			// way.
			if (nickLength > 0) {
				nickName = com.tencent.qqgame.protocol.PacketUtils.readString(
						dou, nickLength);
			}

			avatarLength = dou.readShort();
			if (avatarLength > 0) {
				avatar = com.tencent.qqgame.protocol.PacketUtils.readString(dou,
						avatarLength);
			}

			if (dou.available() > 0) {
				if (dou.readByte() == ((byte) 0x10)) {
					// After the 0x10 marker, each player gets one int in list order.
					for (int i = 0; i < playerCount; i++) {
						players[i].setDouDou(dou.readInt());
					}
				}
			}

		} catch (IOException e) {
		}

		return this;

	}
}
