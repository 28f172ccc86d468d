/*
 * Decodes command 0x62, a full table snapshot: three-row card tables, per-seat flag bytes, int
 * score and chip arrays of four, and 17-byte round rows, all read back to back after an 8-byte
 * skip. No length in the body is read, so each array's fixed size decides how many bytes it takes
 * and where everything after it sits. A read failure stops the pass and leaves later fields at
 * their defaults.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 详细桌面信息(Cmd=0x62)
 * 
 */
public class TableDetailResponse extends PacketDispatcher {
	public byte tableType = 0;
	
	public byte playerIds[] = new byte[3];
	
	public byte handCards[][] = new byte[3][32];
	
	public byte discardCards[][] = new byte[3][32];
	
	public byte bankerFlags[] = new byte[3];
	
	public byte dealerFlags[] = new byte[3];
	
	public int scoreTable[][] = new int[3][4];
	
	public int bonusTable[][] = new int[3][4];

	public int scoresA[] = new int[4];

	public int scoresB[] = new int[4];
	
	public int ranks[] = new int[4];

	public int levels[] = new int[4];
		
	public byte timeouts[] = new byte[4];
	
	public int chipsA[] = new int[4];
	
	public int chipsB[] = new int[4];

	public int chipsC[] = new int[4];
	
	public int chipsD[] = new int[4];

	public byte extraBytes[] = new byte[3];
	
	public byte rounds[][] = new byte[4][17];
	
	public byte roundScores[][] = new byte[4][4];

	public TableDetailResponse() {
	}

	public TableDetailResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		ByteReader in  = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);

			// 标识
			tableType = in.readByte();
			
			in.readInto(playerIds, 0, 3);

			// The row count comes from handCards.length, which is 3, so changing the first
			// dimension also changes the wire layout.
			for (int i = 0; i < handCards.length; i++)
				in.readInto(handCards[i], 0, 32);

			for (int i = 0; i < discardCards.length; i++)
				in.readInto(discardCards[i], 0, 32);
			
			in.readInto(bankerFlags, 0, 3);

			in.readInto(dealerFlags, 0, 3);
			
			// Two bytes after dealerFlags are skipped, which puts scoreTable at offset 212.
			in.skip(2);
			
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 4; j++) {
					scoreTable[i][j] = in.readIntLE();
				}
			}
						
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 4; j++) {
					bonusTable[i][j] = in.readIntLE();
				}
			}
			
			for (int i = 0 ; i < 4; i++) {
				scoresA[i] = in.readIntLE();
			}
			
			for (int i = 0 ; i < 4; i++) {
				scoresB[i] = in.readIntLE();
			}
			
			for (int i = 0 ; i < 4; i++) {
				ranks[i] = in.readIntLE();
			}
			
			for (int i = 0 ; i < 4; i++) {
				levels[i] = in.readIntLE();
			}
			
			// timeouts are four single bytes at offset 372, between the int arrays.
			in.readInto(timeouts, 0, 4);
			
			for (int i = 0 ; i < 4; i++) {
				chipsA[i] = in.readIntLE();
			}
			
			for (int i = 0 ; i < 4; i++) {
				chipsB[i] = in.readIntLE();
			}
			
			for (int i = 0 ; i < 4; i++) {
				chipsC[i] = in.readIntLE();
			}
			
			for (int i = 0 ; i < 4; i++) {
				chipsD[i] = in.readIntLE();
			}
			
			// extraBytes at offset 440 are followed by four 17-byte rounds rows and the 4x4
			// roundScores, which ends the read at offset 527.
			in.readInto(extraBytes, 0, 3);

			for (int i = 0; i < 4; i++) {
				in.readInto(rounds[i], 0, 17);
			}
			
			// 4x4
			for (int i = 0; i < 4; i++) {
				in.readInto(roundScores[i], 0, 4);
			}
		} catch (Exception e) {
		}
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
