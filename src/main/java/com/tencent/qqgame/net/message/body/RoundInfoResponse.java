/*
 * Decodes command 0x61 into per-seat byte and int tables sized for three seats, reading a fixed
 * 945-byte layout in one pass and returning itself. turn, resultA and resultB start at -1, so a -1
 * after decode can mean the stream ran out before those bytes.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 局结束信息包。(Cmd=0x61)
 * 收到打牌结果包
 * 
 */
public class RoundInfoResponse extends PacketDispatcher {
	public byte tableKind = 0;
	
	public byte seatCount = 0;

	/** 玩家列表 */
	public byte seatIds[] = new byte[3];

	public byte turn = -1;

	public byte handsA[][] = new byte[3][128];
	
	public byte handsB[][] = new byte[3][128];

	public int pointsA[][] = new int[3][4];
	
	public int pointsB[][] = new int[3][4];

	public byte tilesA[][] = new byte[3][17];

	public byte tilesB[][] = new byte[3][4];

	public byte resultA = -1;

	public byte resultB = -1;

	public RoundInfoResponse() {
	}

	public RoundInfoResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		ByteReader in  = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);

			tableKind = in.readByte();
			
			seatCount = in.readByte();

			in.readInto(seatIds, 0, 3);
			
			turn = in.readByte();

			// 3x128
			for (int i = 0; i < 3; i++) {
				// Every table is read for three seats whatever seatCount holds, so the layout
				// never depends on that byte.
				in.readInto(handsA[i], 0, 128);
			}
			
			// 3x128
			for (int i = 0; i < 3; i++) {
				in.readInto(handsB[i], 0, 128);
			}

			// Two bytes between handsB and pointsA are skipped, so pointsA starts at offset 784.
			in.skip(2);
			
			// 3x4
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 4; j++) {
					pointsA[i][j] = in.readIntLE();
				}
			}

			// 3x4
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 4; j++) {
					pointsB[i][j] = in.readIntLE();
				}
			}
			
			// 3x17
			for (int i = 0; i < 3; i++) {
				in.readInto(tilesA[i], 0, 17);
			}

			// 3x4
			for (int i = 0; i < 3; i++) {
				in.readInto(tilesB[i], 0, 4);
			}
			
			// resultA is at offset 943, after the 51 bytes of tilesA and the 12 bytes of tilesB.
			resultA  = in.readByte();
			
			resultB = in.readByte();
		} catch (Exception e) {
		}
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
