/*
 * Decodes a board snapshot into preallocated arrays: an 11 by 12 grid, 32 coordinate pairs, two
 * points values and two giveup values, plus mode and round. Each readIntLE value is cut down to
 * its low byte.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class TableReply extends PacketDispatcher {
	public TableReply() {
		data = new byte[11][12];
		chesspos = new int[32][2];
		points = new int[2];
		giveup = new int[2];
		mode = 0;
		round = 0;
	}
	
	public TableReply(BaseMessage basemessage) {
		data = new byte[11][12];
		chesspos = new int[32][2];
		points = new int[2];
		giveup = new int[2];
		mode = 0;
		round = 0;
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;
		try {		//0x44
			// A byte plus three skipped bytes discard the first four bytes. In total the body uses
			// 815 bytes: 4 here, 528 for the grid, 256 for the pairs, 20 for five ints, 4 for two
			// shorts and 3 single bytes.
			byteReader.readByte();
			byteReader.skip(3);
			for (int i = 0; i < 11; i++) {
				for (int j = 0; j < 12; j++) {
					data[i][j] = (byte) byteReader.readIntLE();					
				}
			}
			for (int i = 0; i < 32; i++) {
				chesspos[i][0] = (byte) byteReader.readIntLE();
				chesspos[i][1] = (byte) byteReader.readIntLE();
			}
			points[0] = (byte) byteReader.readIntLE();
			points[1] = (byte) byteReader.readIntLE();
			giveup[0] = (byte) byteReader.readIntLE();
			giveup[1] = (byte) byteReader.readIntLE();
			mode = (byte) byteReader.readIntLE();
			byteReader.readShortLE();
			byteReader.readShortLE();
			round = byteReader.readByte();
			byteReader.readByte();
			byteReader.readByte();
		} catch (Exception e) {
		}
		return this;
	}

	
	
	public byte data[][];
	public int chesspos[][];
	public byte mode;
	public byte round;
	public int points[];
	public int giveup[];
}
