/*
 * Reads six readShortLE values into int fields in the order rectLeft, rectTop, rectRight,
 * rectBottom, r1, r2, and returns itself. A read exception is swallowed, so the fields from the
 * failing read onward keep their earlier values.
 */
package com.tencent.qqgame.protocol.response;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

public class RectReply extends PacketDispatcher {
	public RectReply() {
	}
	public RectReply(BaseMessage basemessage) {
		copyFrom(basemessage);
	}
	
	@Override
	public Object decode(Object body) {
		ByteReader byteReader = (ByteReader) body;
		try {			//0x66
			rectLeft = byteReader.readShortLE();
			rectTop = byteReader.readShortLE();
			rectRight = byteReader.readShortLE();
			rectBottom = byteReader.readShortLE();
			r1 = byteReader.readShortLE();
			r2 = byteReader.readShortLE();
		} catch (Exception e) {
		}

		return this;
	}

	
	public int rectLeft;
	public int rectTop;
	public int rectRight;
	public int rectBottom;
	public int r1;
	public int r2;
}
