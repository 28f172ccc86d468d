/*
 * Parses the room information reply. The location shorts, players, name, description and optional
 * extra values are read only when result is 0; otherwise every field keeps its -1 or null default.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/**
 * 此类为收到房间信息的协议收包类
 * 
 */
public class RoomInfoSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	public short result = -1;
	public short zoneId = -1;
	public short serverId = -1;
	public short roomId = -1;
	public short tableId = -1;
	public short seatId = -1;
	public com.tencent.qqgame.protocol.PlayerInfo[] players = null;
	public String name = null;
	public String desc = null;

	public RoomInfoSCMsg() {
		super();
	}

	public RoomInfoSCMsg(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object o) {
		ByteReader dou = (ByteReader) o;
		try {
			result = dou.readShort();
			if (result == 0) {
				zoneId = dou.readShort();
				serverId = dou.readShort();
				roomId = dou.readShort();
				tableId = dou.readShort();
				seatId = dou.readShort();

				short playerCount = dou.readShort();

				// A zero or negative count leaves players null.
				if (playerCount > 0) {
					players = new com.tencent.qqgame.protocol.PlayerInfo[playerCount];
					for (int i = 0; i < playerCount; i++) {
						players[i] = com.tencent.qqgame.protocol.PacketUtils
								.readPlayerInfo(dou);
					}
				}
				short len = dou.readShort();
				name = PacketUtils.readString(dou, len);
				len = dou.readShort();
				desc = PacketUtils.readString(dou, len);

				// Only a 0x10 marker makes readDouDou read the extra per-player values into the
				// array; any other byte is read and ignored.
				if (dou.available() > 0) {
					byte flag = dou.readByte();
					if (flag == ((byte) 0x10)) {
						com.tencent.qqgame.protocol.PlayerInfo.readDouDou(dou,
								players);
					}
				}
			}
		} catch (IOException e) {
		}
		return this;
	}
}
