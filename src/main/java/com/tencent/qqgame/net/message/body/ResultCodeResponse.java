/*
 * Decodes command 0x13 by skipping 8 bytes, then reading major and minor as one byte each; a read
 * failure leaves 0 in any field not reached.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 返回打牌结果包。(Cmd=0x13)
 * 
 */
public class ResultCodeResponse extends PacketDispatcher {
	public byte major = 0;

	public byte minor = 0;

	public ResultCodeResponse() {
	}

	public ResultCodeResponse(BaseMessage origin) {
		super();
		// The origin is passed to copyFrom at construction, before any call to decode.
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		ByteReader in  = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);
			
			major = in.readByte();

			minor = in.readByte();
		} catch (Exception e) {
		}
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
