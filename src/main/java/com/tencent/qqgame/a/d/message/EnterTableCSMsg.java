/*
 * Builds the request to enter a game table. The constructor stores the user id, password and mode
 * and sets the session id to -1. getExtraPayload writes the encoded password and the client
 * version and game fields, then the mode. Mode 2 adds the seat fields and a per-game block, so
 * setSeatInfo must be called before encoding in that mode; any other mode pads with 17 zero bytes.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.io.ByteWriter;
import com.tencent.qqgame.core.util.PasswordCodec;

/**
 * 此类为请求进入游戏房间的协议类
 * 
 */
public class EnterTableCSMsg extends com.tencent.qqgame.protocol.GameMessage {
	private byte[] password;
	private short gameType;
	private short roomType;
	private short roomLevel;
	private short tableNum;
	private short seatNum;
	private short mode;

	public EnterTableCSMsg(long uid, byte[] password,
			short type) {
		super((short) 100, (short) 10);
		this.setSessionId(((short) (-1)));
		this.setPlayerId(uid);
		this.password = password;
		this.mode = type;
	}

	// 按游戏ID写入各游戏的附加数据
	private void writeGameData(ByteWriter body) {
		if (ClientInfo.gameId == 173) {
			body.putShort((short) 65);
			body.writeByte((byte) 1);

			for (int i = 0; i < 64; i++) {
				body.writeByte((byte) 0);
			}
		} else if (ClientInfo.gameId == 69) {
			body.putShort((short) 3);
			body.putShort((short) 3);
			body.writeByte((byte) 1);
		} else if (ClientInfo.gameId == 48) {
			body.putShort((short) 29);
			body.writeByte((byte) 10);
			for (int i = 28; i > 0; i--) {
				body.writeByte((byte) 0);
			}
		} else if (ClientInfo.gameId == 15) {
			body.putShort((short) 16);
			body.writeByte((byte) 16);
			body.writeByte((byte) 0);
			body.writeByte((byte) 0);
			body.writeByte((byte) 0);
			body.putInt(0);
			body.putInt(4);
			body.putInt(ClientInfo.hallVersion);
		} else if (ClientInfo.gameId == 8) {
			body.putShort((short) 4);
			body.putShort((short) 1);
			body.putShort((short) 1);
		}
	}

	/**
	 * The parameters are stored under different names: mode2 becomes roomType, roomID becomes
	 * roomLevel, score2 becomes tableNum and sid becomes seatNum.
	 */
	public void setSeatInfo(short type, short mode2, short roomID,
			short score2, short sid) {
		gameType = type;
		roomType = mode2;
		roomLevel = roomID;
		tableNum = score2;
		seatNum = sid;
	}

	@Override
	protected byte[] getExtraPayload() {
		ByteWriter dou = new ByteWriter();

		// The password is run through PasswordCodec.encode before it is written; the raw bytes are
		// never sent.
		dou.putBytes(PasswordCodec.encode(password));

		dou.putInt(ClientInfo.hallVersion);
		dou.putShort(ClientInfo.gameId);
		dou.putInt(ClientInfo.buildVersion);

		dou.putInt(ClientInfo.hallVersion);

		dou.putShort(mode);

		// Only mode 2 sends the six seat shorts and the per-game data. The else branch keeps the
		// payload shape fixed with zero padding instead.
		if (mode == 2) {
			dou.putShort(ClientInfo.gameId); // GameID
			dou.putShort(gameType); // GameType
			dou.putShort(roomType);
			dou.putShort(roomLevel);
			dou.putShort(tableNum); // TableID
			dou.putShort(seatNum); // nSeat

			writeGameData(dou);
		} else {
			int i = 17;
			while (i > 0) {
				dou.writeByte((byte) 0);
				i--;
			}
		}

		return dou.getBytes();
	}
}
