/*
 * Parses a batch of room events into parallel arrays, all indexed by event position and sized to
 * the count read first. Events are read one after another. A read failure lowers count to the
 * number of events read in full, while the arrays keep their first size, so callers should loop to
 * count and not to the array length.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/**
 * 此类为房间事件的协议收包类
 * 
 */
public class RoomEventSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	public short count = 0;
	public byte[] eventIds = null; // 事件ID

	public com.tencent.qqgame.protocol.PlayerInfo[] players = null; // 玩家信息
	public long[] tableIds = null;
	public short[] seatIds = null;
	public byte[] eventFlags = null;
	public byte[] flags = null;
	public byte[][] extras = null;

	public RoomEventSCMsg() {
		super();
	}

	public RoomEventSCMsg(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object o) {
		ByteReader dou = (ByteReader) o;
		try {
			// If the count itself cannot be read, it stays 0 and every array stays null.
			count = dou.readShort();
		} catch (IOException e1) {
		}

		if (count > 0) {
			eventIds = new byte[count];
			players = new com.tencent.qqgame.protocol.PlayerInfo[count];
			tableIds = new long[count];
			seatIds = new short[count];
			eventFlags = new byte[count];
			flags = new byte[count];
			extras = new byte[count][];
		}
		// Each event is: a byte id, an int that is skipped, an unsigned int table id, a short
		// seat, two flag bytes, player info only when flags is 1, extra bytes with a short length,
		// and then an optional 0x10 marker followed by an int.
		for (int i = 0; i < count; i++) {
			try {
				eventIds[i] = dou.readByte();
				dou.readInt();
				// Masking reads the int as unsigned, so a wire value of 0xFFFFFFFF becomes
				// 4294967295 and not -1.
				tableIds[i] = dou.readInt() & 0xFFFFFFFFL;
				seatIds[i] = dou.readShort();
				eventFlags[i] = dou.readByte();
				flags[i] = dou.readByte();
				if (flags[i] == 1) {
					players[i] = com.tencent.qqgame.protocol.PacketUtils
							.readPlayerInfo(dou);
				}

				short len = dou.readShort();
				// A negative len throws NegativeArraySizeException, which this catch does not
				// handle.
				extras[i] = new byte[len];
				for (int j = 0; j < len; j++) {
					extras[i][j] = dou.readByte();
				}

				// A byte that is not 0x10 is still read and dropped here. When flags was not 1,
				// players[i] is null and the int is read but not stored.
				if (dou.available() > 0 && (dou.readByte() == ((byte) 0x10))) {
					int douDou = dou.readInt();
					if (players[i] != null)
						players[i].setDouDou(douDou);
				}
			} catch (IOException e) {
				e.printStackTrace();
				// only the events read whole are handed on
				count = (short) i;
				break;
			}
		}
		return this;
	}

	@Override
	public String toString() {
		// Reports only the array lengths, not the event values.
		return "RoomEventSCMsg" + (getClass().getName()) + "["
				+ "eventId ="
				+ (eventIds != null ? eventIds.length : 0)
				+ ",tableId = "
				+ (seatIds != null ? seatIds.length : 0)
				+ "seatId ="
				+ (eventFlags != null ? eventFlags.length : 0)
				+ ",flag = "
				+ (flags != null ? flags.length : 0);
	}
}
