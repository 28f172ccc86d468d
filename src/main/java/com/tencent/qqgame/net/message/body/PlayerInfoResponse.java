/*
 * Decodes the body of command 0x9 into a 14-byte card array and five trailing single bytes. decode
 * consumes 30 bytes in a fixed order and returns the same object; if the reader fails, any field
 * not yet reached keeps its default.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 玩家信息包(Cmd=0x9)
 * 
 */
public class PlayerInfoResponse extends PacketDispatcher {
	public byte[] cards = new byte[14];
	
	/** 花色 */
	public byte suit = 0;

	/** 手牌等级 */
	public byte rank = 0;

	/** 手牌强度(类别) */
	public byte kind = 0;

	/** 扩展字段 */
	public byte extra[] = new byte[2];

	public PlayerInfoResponse() {
	}

	public PlayerInfoResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		ByteReader in  = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);

			// 读入17个字节，只保存前14个
			for (int i = 0 ; i < 17; i++) {
				byte v = in.readByte();
				// Only i from 0 to 13 is stored, so of the 17 bytes read the last three (i = 14,
				// 15, 16) are consumed and dropped, which keeps suit at offset 25.
				if (i <= 13)
					cards[i] = v;
			}

			suit = in.readByte();
			
			rank = in.readByte();
			
			kind = in.readByte();
			
			extra[0] = in.readByte();

			extra[1] = in.readByte();
		} catch (Exception e) {
		}
		return this;
	}

	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
