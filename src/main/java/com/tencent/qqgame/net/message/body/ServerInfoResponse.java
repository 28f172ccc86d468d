/*
 * Decodes command 0x11 into a room number, a status byte and a version, skipping every span
 * between them; roomId and version default to -1.
 */
package com.tencent.qqgame.net.message.body;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.protocol.io.ByteReader;

/**
 * 服务器信息包(Cmd=0x11)
 * 服务器回应的信息包。
 * 
 */
public class ServerInfoResponse extends PacketDispatcher {
	/** 房间号 */
	public int roomId = -1;
	
	/** 房间状态 */
	public byte status;
	
	/** 版本信息 */
	public int version = -1;

	public ServerInfoResponse() {
	}
	
	public ServerInfoResponse(BaseMessage origin) {
		super();
		copyFrom(origin);
	}
	
	@Override
	public Object decode(Object stream) {
		ByteReader in  = (ByteReader)stream;
		// roomId is read at offset 8, and the skips after status total 47 bytes, so version is
		// read at offset 60.
		try {
			// 保留字段
			in.skip(8);
			
			// 房间号
			roomId = in.readIntLE();
			
			// 状态
			status = in.readByte();
			
			// 保留字段
			in.skip(32);
			
			// 保留字段
			in.skip(1);
			
			// reserved23
			in.skip(4);
			
			// reserved24
			in.skip(1);
			
			// reserved25
			in.skip(1);
			
			// reserved26
			in.skip(4);
			
			// reserved27
			in.skip(4);
			
			// 版本号
			version = in.readIntLE();
		} catch (Exception e) {
		}
		// The object is returned even after a failed read, so a -1 in roomId or version can mean
		// the stream ended early.
		return this;
	}
	
	/* (non-Javadoc)
	 * @see com.tencent.qqgame.net.dispatch.PacketDispatcher#copyFrom(com.tencent.qqgame.protocol.BaseMessage)
	 */
}
