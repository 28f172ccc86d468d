/*
 * Reads three signed bytes as wins, losses and draws; rating is not in the body and comes from the
 * packet header via MessageFactory.
 */
package com.tencent.qqgame.net.dispatch.messages;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class StatsResponse extends PacketDispatcher {

	public int wins = 0;
	public int losses = 0;
	public int draws = 0;
	public int rating = 0;

	public StatsResponse() {

	}

	public StatsResponse(BaseMessage src) {
		super();
		this.copyFrom(src);
	}

	@Override
	public Object decode(Object body) {
		ByteReader buffer = (ByteReader) body;
		try {
			// Each byte is sign-extended into the int, so 0xFF reads as -1.
			wins = buffer.readByte();
			losses = buffer.readByte();
			draws = buffer.readByte();
		} catch (Exception e) {

		}
		return this;
	}
}
