/*
 * Reads six readShortLE values into r0 through r5 in order and returns itself. A read exception is
 * swallowed, so the fields from the failing read onward keep their earlier values.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class WindowRectReply extends PacketDispatcher {
	public WindowRectReply() {
	}
	public WindowRectReply(BaseMessage basemessage) {
		copyFrom(basemessage);
	}
	
	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;
		try {				//0x28
			r0 = byteReader.readShortLE();
			r1 = byteReader.readShortLE();
			r2 = byteReader.readShortLE();
			r3 = byteReader.readShortLE();
			r4 = byteReader.readShortLE();
			r5 = byteReader.readShortLE();		
		} catch (Exception e) {
		}

		return this;
	}

	
	
	public int r0;
	public int r1;
	public int r2;
	public int r3;
	public int r4;
	public int r5;
}
