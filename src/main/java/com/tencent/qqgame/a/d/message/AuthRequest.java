/*
 * Builds a fixed request body: an empty short-prefixed byte run, the shorts -1 and 0, the game id
 * as a short, then the hall version as an int.
 */
package com.tencent.qqgame.a.d.message;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.GameMessage;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class AuthRequest extends GameMessage{
	public AuthRequest() {
		super((short)400, (short)10);
	}
	
	@Override
	protected byte[] getExtraPayload()
	{
		// getBytes at the end copies out the written bytes without patching any length field into
		// them.
		ByteWriter writer = new ByteWriter();
		int sLen = 0;
		writer.putShort(sLen);
		for (int i = 0; i < sLen; ++i) {
			writer.writeByte(0);
		}
		writer.putShort(-1);
		writer.putShort(0);
		writer.putShort(ClientInfo.gameId);
		writer.putInt(ClientInfo.hallVersion);
		return writer.getBytes();
	}
}
