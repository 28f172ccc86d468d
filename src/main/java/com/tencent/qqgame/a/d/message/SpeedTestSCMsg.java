/*
 * Parses the speed-test reply: two ints named sec and usec, a short player count, and then two
 * ints per player stored as a row of tablePlayers. A zero or negative count leaves tablePlayers
 * null. An IOException is ignored, so the rows not yet read stay zero.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/**
 * 此类为收到测速消息的协议类
 * 
 */
public class SpeedTestSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	public int sec = 0; // 时间
	public int usec = 0;
	public short playerCount = 0;
	public long[][] tablePlayers = null;
	public SpeedTestSCMsg() {
		super();
	}

	public SpeedTestSCMsg(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object o) {
		ByteReader dou = (ByteReader) o;
		try {
			sec = dou.readInt();
			usec = dou.readInt();
			playerCount = dou.readShort();
			if (playerCount > 0) {
				tablePlayers = new long[playerCount][2];
				for (int i = 0; i < playerCount; i++) {
					// Only column 0 is masked as unsigned, so 0xFFFFFFFF becomes 4294967295 there,
					// while the same bits in column 1 stay -1.
					tablePlayers[i][0] = dou.readInt() & 0xFFFFFFFFL;
					tablePlayers[i][1] = dou.readInt();
				}
			}
		} catch (IOException e) {
		}
		return this;
	}

	@Override
	public String toString() {
		return "SpeedTestSCMsg" + (getClass().getName()) + "[" + "sec ="
				+ sec + ",usec = " + usec + ",tablePlayerNums = "
				+ playerCount + "]";
	}
}
