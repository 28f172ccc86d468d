/*
 * Parses the login reply from a ByteReader into public fields that callers read. decode reads a
 * result code, and on success a session id and a zone list. It then always reads a fixed location
 * block and an extFlag; extFlag 1 or 2 selects one of two layouts for a player list, name and
 * description. A login key is read from any bytes that remain. An IOException stops parsing,
 * leaves the later fields at their defaults, and decode still returns this.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.PacketUtils;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/**
 * 此类请求登录的收包类
 * 
 */
public class LoginSCMsg extends com.tencent.qqgame.protocol.GameMessage {
	public short result = 0;
	/**
	 * Read as a short but held as an int, so a zero or negative wire count skips the zone arrays
	 * and leaves them null.
	 */
	public int zoneCount = 0;
	/**
	 * Holds only the length of the last zone name read.
	 */
	public short zoneNameLen = 0;
	public String[] zoneNames = null;
	public short[] zoneIds = null;
	public int[] playNums = null;

	/**
	 * The fields from here on start at -1 or null and keep that value unless the matching part of
	 * the reply is present and read.
	 */
	public short extType = -1;
	public short extResultCode = -1;
	public short zoneIdEx = -1;
	public short serverIdEx = -1;
	public short roomIdEx = -1;
	public short tableIdEx = -1;
	public short seatIdEx = -1;
	public short playerCount = -1;
	public com.tencent.qqgame.protocol.PlayerInfo[] players = null;
	public short nameLength = -1;
	public short descLength = -1;

	public String name = null;
	public String desc = null;

	public String[] zoneLabels = null;
	public short extFlag = -1;

	/**
	 * Stays empty when no bytes follow the extended block.
	 */
	public String loginKey = "";

	public LoginSCMsg() {
		super();
	}

	public LoginSCMsg(BaseMessage msg) {
		copyFrom(msg);
	}

	@Override
	public Object decode(Object o) {
		ByteReader dou = (ByteReader) o;
		try {
			result = dou.readShort();
			// A nonzero result skips only the session id and the zone list; parsing still
			// continues with the location block below.
			if (result == 0) {
				setSessionId(dou.readShort());
				zoneCount = dou.readShort();
				if (zoneCount > 0) {
					zoneNames = new String[zoneCount];
					zoneIds = new short[zoneCount];
					playNums = new int[zoneCount];

					zoneLabels = new String[zoneCount];

					// Each zone entry is a short name length, the name, a short zone id and an int
					// player count.
					for (int i = 0; i < zoneCount; i++) {
						zoneNameLen = dou.readShort();
						zoneNames[i] = PacketUtils.readString(dou, zoneNameLen);
						zoneIds[i] = dou.readShort();
						playNums[i] = dou.readInt();
					}
				}

			}

			// This block is read whatever the result. An extended block whose extResultCode is 0
			// overwrites these five location values.
			zoneIdEx = dou.readShort();
			serverIdEx = dou.readShort();
			roomIdEx = dou.readShort();
			tableIdEx = dou.readShort();
			seatIdEx = dou.readShort();
			short extStatus = dou.readShort();
			extFlag = dou.readShort();
			System.out.println("result=" + result + ",ZoneIdEx=" + zoneIdEx
					+ ",ServerIdEx=" + serverIdEx + ",RoomIdEx=" + roomIdEx
					+ ",TableIdEx=" + tableIdEx + ",SeatIdEx=" + seatIdEx
					+ ",status=" + extStatus + ",extFlag=" + extFlag);

			// Layout 1 is: players, then the name and description, then an optional 0x10 marker
			// followed by the extra per-player values that readDouDou reads.
			if (extFlag == 1) {
				extType = dou.readShort();
				extResultCode = dou.readShort();
				if (extResultCode == 0) {
					zoneIdEx = dou.readShort();
					serverIdEx = dou.readShort();
					roomIdEx = dou.readShort();
					tableIdEx = dou.readShort();
					seatIdEx = dou.readShort();
					playerCount = dou.readShort();
					if (playerCount > 0) {
						players = new com.tencent.qqgame.protocol.PlayerInfo[playerCount];
						for (int i = 0; i < playerCount; i++) {
							players[i] = PacketUtils.readPlayerInfo(dou);
						}
					}
					nameLength = dou.readShort();
					name = PacketUtils.readString(dou, nameLength);
					descLength = dou.readShort();
					desc = PacketUtils.readString(dou, descLength);

					// The marker is optional; when no bytes are left, the players keep only what
					// readPlayerInfo set.
					if (dou.available() > 0) {
						byte flag = dou.readByte();
						System.out.println("LoginSCMsg.flag=" + flag
								+ ",dis.available()=" + dou.available());
						if (flag == ((byte) 0x10)) {
							com.tencent.qqgame.protocol.PlayerInfo
									.readDouDou(dou, players);
						}
					}
				}
			} else if (extFlag == 2) {
				extType = dou.readShort();
				extResultCode = dou.readShort();
				if (extResultCode == 0) {
					zoneIdEx = dou.readShort();
					serverIdEx = dou.readShort();
					roomIdEx = dou.readShort();
					tableIdEx = dou.readShort();
					seatIdEx = dou.readShort();
					playerCount = dou.readShort();
					if (playerCount > 0) {
						players = new com.tencent.qqgame.protocol.PlayerInfo[playerCount];
						for (int i = 0; i < playerCount; i++) {
							players[i] = PacketUtils.readPlayerInfo(dou);
						}
					}
					if (dou.available() > 0) {
						byte flag = dou.readByte();
						System.out.println("LoginSCMsg.flag=" + flag
								+ ",dis.available()=" + dou.available());
						if (flag == ((byte) 0x10)) {
							com.tencent.qqgame.protocol.PlayerInfo
									.readDouDou(dou, players);
						}
						// These two shorts are read only to move past them to the name length.
						dou.readShort();
						dou.readShort();
						nameLength = dou.readShort();
						name = PacketUtils.readString(dou, nameLength);
						descLength = dou.readShort();
						desc = PacketUtils.readString(dou, descLength);
					}
				}
			}

			// Whatever is left after the extended block is taken as a short length followed by the
			// login key.
			if (dou.available() > 0) {
				short loginKeyLen = dou.readShort();
				final int MaxLoginKeyLen = 64;
				// A longer length is clamped. A wire length of 80 calls readString with 64, and
				// the rest stays unread.
				if (loginKeyLen > MaxLoginKeyLen) {
					System.out
							.println("LoginSCMsg.read() ,m_nLoginKeyLength MAX="
									+ MaxLoginKeyLen);
					loginKeyLen = MaxLoginKeyLen;
				}
				loginKey = PacketUtils.readString(dou, loginKeyLen);
				System.out.println("LoginSCMsg.read() ,m_nLoginKeyLength="
						+ loginKeyLen);
			}
		} catch (IOException e) {
			// The message is still returned after this, partly filled.
			e.printStackTrace();
		}

		return this;
	}

	@Override
	public String toString() {
		// The arrays are concatenated directly, so they print as Java's default array text and not
		// as their contents.
		return "result=" + result + ",zoneName=" + zoneNames + ",zoneID="
				+ zoneIds + ",playNumInZone=" + playNums + ",extFlag="
				+ extFlag + ",resultIDEx=" + extResultCode + ",ZoneIdEx="
				+ zoneIdEx + ",ServerIdEx=" + serverIdEx + ",RoomIdEx="
				+ roomIdEx + ",TableIdEx=" + tableIdEx + ",SeatIdEx="
				+ seatIdEx;
	}
}
