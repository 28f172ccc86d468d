/*
 * Decodes the body of command 0x15: after an 8-byte skip it reads two single bytes into first and
 * second, then returns itself.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 验证后的确认包。(Cmd=0x15)
 * 
 */
public class AckResponse extends PacketDispatcher {
	public byte first = 0;

	public byte second = 0;

	public AckResponse() {
	}

	public AckResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		// The cast sits outside the try, so a stream that is not a ByteReader throws to the caller
		// instead of being swallowed.
		ByteReader in  = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);
			
			first = in.readByte();

			second = in.readByte();
		} catch (Exception e) {
		}
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
