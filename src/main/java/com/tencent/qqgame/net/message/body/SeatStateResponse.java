/*
 * Decodes command 0x60 after an 8-byte skip: three state bytes, four code bytes, then four scores
 * and four counts as ints, in that order. The states default to -1, so an early read failure
 * leaves them at -1.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 状态标志包(Cmd=0x60)
 * 房间状态信息
 * 
 */
public class SeatStateResponse extends PacketDispatcher {
	public byte stateA = -1;
	
	public byte stateB = -1;
	
	public byte stateC = -1;

	public byte codes[] = new byte[4];
	
	public int scores[] = new int[4];
	
	public int counts[] = new int[4];

	public SeatStateResponse() {
	}

	public SeatStateResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}

	@Override
	public Object decode(Object stream) {
		ByteReader in  = (ByteReader)stream;
		try {
			// 保留字段
			in.skip(8);

			// 状态1
			stateA = in.readByte();
			
			// 状态2
			stateB = in.readByte();
			
			// reserved3
			stateC = in.readByte();

			// reserved4
			in.readInto(codes, 0, 4);

			// reserved6
			in.skip(1);
			
			// One byte is skipped after the codes, so scores start at offset 16 and counts at
			// offset 32.
			for (int i = 0; i < 4; i++) {
				scores[i] = in.readIntLE();
			}
			
			// reserved7
			for (int i = 0 ; i < 4; i++) {
				counts[i] = in.readIntLE();
			}
		} catch (Exception e) {
		}
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
