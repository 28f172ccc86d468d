/*
 * Decodes command 0x1b as four consecutive bytes after an 8-byte skip: mode, level, slot and
 * flags, all defaulting to 0.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 状态标志包(Cmd=0x1b)
 * 房间状态信息
 * 
 */
public class StatusFlagsResponse extends PacketDispatcher {
	public byte mode = 0;
	
	public byte level = 0;
	
	public byte slot = 0;
	
	public byte flags = 0;

	public StatusFlagsResponse() {
	}

	public StatusFlagsResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		ByteReader in  = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);

			// 房间状态
			mode = in.readByte();
			
			// 级别
			level = in.readByte();
			
			// slot is at offset 10. These four reads follow the wire order, so swapping two lines
			// swaps their values.
			slot = in.readByte();
			
			// 状态
			flags = in.readByte();
		} catch (Exception e) {
		}
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
