/*
 * Reads six readIntLE values into pos, widened to long, then status, state1 and state2 in that
 * wire order. This order differs from the field order below. Read errors are swallowed.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class LongArrayReply extends PacketDispatcher {
	public LongArrayReply() {
		// pos is allocated here so that decode can fill its six fixed slots.
		pos = new long[6];
	}
	
	
	public LongArrayReply(BaseMessage basemessage) {
		pos = new long[6];
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;
		try {						//0x72
			for (int i = 0; i < 6; i++) {
				pos[i] = byteReader.readIntLE();
			}
			status = byteReader.readIntLE();
			state1 = byteReader.readIntLE();
			state2 = byteReader.readIntLE();
		} catch (Exception e) {
		}

		return this;
	}

	
	
	public long pos[];
	public int state1;
	public int state2;
	public int status;
	
}
