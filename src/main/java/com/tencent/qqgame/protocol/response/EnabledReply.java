/*
 * Sets flag to true only when the readIntLE value is exactly 1; 0, 2 or -1 all give false. If the
 * read throws, flag keeps its earlier value.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class EnabledReply extends PacketDispatcher {
	public EnabledReply() {
	}
	public EnabledReply(BaseMessage basemessage) {
		copyFrom(basemessage);
	}
	
	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;		
		try {					//0x51
			int i = byteReader.readIntLE();
			flag = false;
			if (i == 1)
				flag = true;
		} catch (Exception e) {
		}

		return this;
	}

	
	public boolean flag;
}
