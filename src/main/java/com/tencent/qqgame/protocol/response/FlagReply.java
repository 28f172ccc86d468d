package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class FlagReply extends PacketDispatcher {
	public FlagReply() {
	}
	
	public FlagReply(BaseMessage basemessage) {
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object obj) {
		ByteReader byteReader = (ByteReader) obj;
		try {
			// Any nonzero byte counts as true. If the read throws, flag6 keeps its previous value.
			flag6 = byteReader.readByte()==0?false:true;
		} catch (Exception e) {
		}
		return this;		
	}

	@Override
	protected void copyFrom(BaseMessage basemessage) {
		super.copyFrom(basemessage);
		if (basemessage != null && (basemessage instanceof FlagReply)) {

		}
	}
	
	public boolean flag6;
}
