/*
 * Plain player record, built by readPlayerInfo in PacketUtils, with an unsigned douDou amount set
 * separately by readDouDou from one int per array slot.
 */
package com.tencent.qqgame.protocol;

import com.tencent.qqgame.protocol.io.ByteReader;

public class PlayerInfo {
	public long userId;
	public String nickname;
	public byte gender;
	public short zoneId, roomLevel, status, iconId;
	public int vipLevel = 0;
	public int score;
	public long coins;
	public short flags;

	public PlayerInfo(long _userId, String _nickname, byte _gender,
			short _zoneId, short _roomLevel, int _seatIndex, int _score,
			long _coins, short _flags, short _status, short _iconId) {
		super();
		userId = _userId;
		nickname = _nickname;
		gender = _gender;
		zoneId = _zoneId;
		roomLevel = _roomLevel;
		seatIndex = _seatIndex;
		score = _score;
		coins = _coins;
		flags = _flags;
		status = _status;
		iconId = _iconId;
		// An empty or null nickname becomes the decimal user id, e.g. "12345".
		if (nickname == null || nickname.length() == 0)
			nickname = "" + userId;
	}
	public int rank=0;
	public short tableId, seatId;
	public int scoreDelta;
	public int seatIndex;

	private long douDou;

	public static void readDouDou(ByteReader stream, PlayerInfo[] players) {
		if (players != null) {
			try {
				for (byte i = 0; i < players.length; i++) {
					int dou = stream.readInt();
					System.out.println("Player.setdou[" + i + "]==" + dou);
					// An int is read for every slot, null ones included, so later values stay
					// aligned with their players.
					if (players.length > i) {
						PlayerInfo player = players[i];
						if (player != null)
							player.setDouDou(dou);
					}
				}
			} catch (Exception e) {
				System.out
						.println("Player.setDouDou has a exception ."
								+ e.getMessage());
				e.printStackTrace();
			}
		}
	}

	public long getDouDou() {
		return douDou;
	}

	public void setDouDou(int _douDou) {
		// Masked to unsigned, so -1 is stored as 4294967295.
		douDou = _douDou & 0xFFFFFFFFL;
	}
}
