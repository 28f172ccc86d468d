/*
 * Decodes the large body of command 0x27 in one fixed-order pass: room and player identity, a
 * 20-int coin array, per-seat card lists, a 4x4x3 byte matrix, timestamp, mode, an 8-byte ticket
 * and two rank arrays. Several spans are read only to move the reader forward, so the size of each
 * read fixes where every later field sits. If a read throws, later fields keep their defaults, and
 * seatsA or seatsB entries not yet reached stay null.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.util.Vector;

/**
 * 房间列表包(Cmd=0x27)
 * 加入房间或创建房间成功
 * 
 */
public class RoomListResponse extends PacketDispatcher {
	/** 房间编号 */
	public int roomId = 0;

	/** 游戏类型 */
	public byte gameType = 0;

	public byte playerName[] = null;
	
	/** 用户的级别 */
	public short level = 0;

	public byte avatars[] = new byte[4];

	public int score = 0;

	public int[] coinsA = new int[20];
	
	public int[] coinsB = new int[20];

	/** 房间状态 */
	public byte state = 0;

	public Vector[] seatsA = new Vector[4];
	
	public Vector[] seatsB = new Vector[4];

	public byte[] counts = new byte[4];

	public byte[][][] matrix = new byte[4][4][3];

	public byte[] flagPair = new byte[2];

	/** 时间戳 */
	public int timestamp = 0;

	/** 模式号 */
	public byte mode = 0;

	public byte[] ticket = new byte[8];

	public byte ranksA[] = new byte[4];
	
	public byte ranksB[] = new byte[4];
	
	public byte ranksC[] = new byte[4];

	public RoomListResponse() {
	}

	public RoomListResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		ByteReader in  = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);

			// 房间编号信息
			roomId = in.readIntLE();
			
			gameType = in.readByte();
			
			playerName = new byte[32];
			for (int i = 0; i < 32; i++) {
				playerName[i] = in.readByte();
			}
			
			level = in.readByte();
			// For example, a byte of 0xC8 arrives as -56 and becomes 200.
			if (level < 0) level += 256; // 按无符号字节处理
			
			for (int i = 0; i < 4; i++) {
				avatars[i] = in.readByte();
			}

			// reserved5
			in.readByte();
			in.skip(1);
			in.readIntLE();
			in.readIntLE();

			// score sits at offset 60; the 10 bytes between the avatars and score are read and
			// discarded.
			score = in.readIntLE();
			
			// One more 4-byte value is read and dropped, so coinsA starts at offset 68.
			in.readIntLE();

			for (int i = 0; i < 20; i++) {
				coinsA[i] = in.readIntLE();
			}
			
			// 读入但不保存到字段
			int[] skippedCoins = new int[20];
			for (int i = 0; i < 20; i++) {
				skippedCoins[i] = in.readIntLE();
			}
			
			// These three discarded ints bring the reader to offset 240 for the state byte.
			in.readIntLE();
			in.readIntLE();
			in.readIntLE();

			// 房间状态
			state = in.readByte();
			
			// number of cards in hand for each seat
			byte count[] = new byte[4];
			for (int i = 0 ; i < 4; i++) {
				count[i] = in.readByte();
			}
			
			// Cards in hand
			for (int i = 0; i < 4; i++) {
				seatsA[i] = new Vector();
				for (int j = 0; j < 14; j++) {
					byte card = in.readByte();
					// Each seat always consumes 14 bytes but keeps only the first count[i]. With a
					// count of 3 the vector holds bytes 0 to 2, a count above 14 keeps all 14, and
					// a negative count (byte 0x80 or more) keeps none.
					if (j < count[i])
						seatsA[i].addElement(new Integer(card));
				}
			}
			
			// Cards exposed on the table
			byte[] exposedCounts = new byte[4];
			for (int i = 0; i < 4; i++) {
				exposedCounts[i] = in.readByte();
			}
			
			for (int i = 0; i < 4; i++) {
				seatsB[i] = new Vector();
				// Same rule with 40 bytes per seat and exposedCounts as the count: 160 bytes starting at
				// offset 305.
				for (int j = 0; j < 40; j++) {
					byte v = in.readByte();
					if (j < exposedCounts[i])
						seatsB[i].addElement(new Integer(v));
				}
			}

			for (int i = 0; i < 4; i++) {
				// counts is a separate set of four bytes read after the exposed blocks; it is not
				// the count arrays used above.
				counts[i] = in.readByte();
			}

			// 4x4x3
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					for (int k = 0; k < 3; k++) {
						matrix[i][j][k] = in.readByte();
					}
				}
			}
			
			flagPair[0] = in.readByte();
			flagPair[1] = in.readByte();
			
			in.skip(1);
			
			timestamp = in.readIntLE();
			// The int and byte after timestamp are discarded, which places mode at offset 529.
			in.readIntLE();
			in.readByte();

			// mode, 模式号
			mode = in.readByte();

			// ticket
			for (int i = 0; i < 8; i++) {
				ticket[i] = in.readByte();
			}

			// reserved20
			in.readByte();

			// magic5
			in.readByte();

			for (int i = 0; i < 4; i++) {
				ranksA[i] = in.readByte();
			}
			
			for (int i = 0; i < 4; i++) {
				ranksB[i] = in.readByte();
			}

		} catch (Exception e) {
		}

		return this;
	}

	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
