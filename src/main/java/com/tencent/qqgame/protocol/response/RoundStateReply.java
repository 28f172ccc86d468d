/*
 * Decodes a round state body. It skips four bytes, then reads the round number, a flag, the show
 * counts, a hiding test, the hide counts and a one-byte game mode. The constructors set defaults
 * so the arrays exist before decode writes to them.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class RoundStateReply extends PacketDispatcher {
	public RoundStateReply() {
		nRound = 0;
		hideCnt = new int[2];
		showCnt = new int[2];
		gameMode = 0;
		isHiding = false;
	}
	
	public RoundStateReply(BaseMessage basemessage) {
		nRound = 0;
		hideCnt = new int[2];
		showCnt = new int[2];
		gameMode = 0;
		isHiding = false;
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;
		try {		//0x41
			int j = 0;
			byteReader.skip(4);
			nRound = byteReader.readIntLE();
			if (byteReader.readIntLE() == 1)
				j = 1;
			showCnt[0] = byteReader.readIntLE();
			showCnt[1] = byteReader.readIntLE();
			// When the flag read above is not 1, the show counts just read are replaced with 0.
			if (j == 0) {
				showCnt[0] = 0;
				showCnt[1] = 0;
				hideCnt[0] = 0;
				hideCnt[1] = 0;
			}
			int k = byteReader.readIntLE();
			int l = byteReader.readIntLE();
			// isHiding is true when either of the next two values is 3, as with 3 and 0.
			if (k == 3 || l == 3)
				isHiding = true;
			else
				isHiding = false;
			hideCnt[0] = byteReader.readIntLE();
			hideCnt[1] = byteReader.readIntLE();
			gameMode = byteReader.readByte();
		} catch (Exception e) {
		}
		return this;
	}

	
	
	public int nRound;
	public int showCnt[];
	public int hideCnt[];
	public byte gameMode;
	public boolean isHiding;
}
