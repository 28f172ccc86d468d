/*
 * Reads one byte into flag6. Zero gives false, and any other value, such as 1 or -1, gives true. A
 * failed read leaves flag6 unchanged.
 */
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
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;
		try {
			flag6 = byteReader.readByte()==0?false:true;
		} catch (Exception e) {
		}
		return this;		
	}

	
	public boolean flag6;
}
