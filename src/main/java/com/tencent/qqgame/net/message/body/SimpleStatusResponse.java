/*
 * Decodes command 0x2f as two bytes, state then code, after an 8-byte skip.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 状态包(Cmd=0x2f)
 * 
 */
public class SimpleStatusResponse extends PacketDispatcher {
	public byte state = 0;
	
	/**
	 * Starts at -1 and keeps that value if the stream ends before offset 9.
	 */
	public byte code = -1;

	public SimpleStatusResponse() {
	}

	public SimpleStatusResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		// The cast is outside the try, so a stream of another type throws to the caller.
		ByteReader in = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);

			state = in.readByte();
			
			code = in.readByte();
			
		} catch (Exception e) {
		}
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
