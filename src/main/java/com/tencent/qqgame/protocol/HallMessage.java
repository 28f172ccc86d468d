/*
 * Builds hall-server request packets from ClientInfo fields and decodes hall reply headers. A
 * request opens with byte 2, carries client and device fields then the command, then any body from
 * getExtraData, and closes with byte 3. decode checks the same opening byte, skips a
 * length-prefixed block, then reads cmd, result_code and extra_code.
 */
package com.tencent.qqgame.protocol;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class HallMessage extends BaseMessage {
	public short result_code;
	public short extra_code;
	private static short protocolVersion=3;
	public HallMessage() {
	}

	public HallMessage(short _cmd) {
		cmd = _cmd;
	}

	private byte[] buildPacket() {
		ByteWriter buf = new ByteWriter();
		buf.writeByte(2);//head flag
		buf.putInt(0);//flow no byte[4]
		buf.putShort(protocolVersion);// protocol version
		buf.putInt(ClientInfo.hallVersion);//int hall version
		buf.writeByte(ClientInfo.platformId);
		buf.putShortString(ClientInfo.channelId);
		buf.putShortString(ClientInfo.deviceId);
		// deviceModel "r" at 320x480 gives "r/sz_320_480".
		String deviceName=ClientInfo.deviceModel+"/sz_" + ClientInfo.screenWidth + "_"
				+ ClientInfo.screenHeight;
		buf.putShortString(deviceName);
		buf.putInt(getPlayerId());
		buf.putInt(ClientInfo.gameId);
		buf.writeByte(ClientInfo.apnType);
		buf.putShortString(ClientInfo.networkName);
		buf.putShortString(ClientInfo.apnName);
		buf.putShort(cmd);
		
		// Prints the device id and the other header fields to standard output on every build.
		System.out.println("HallVersion="+ClientInfo.hallVersion
				+",Platform="+ClientInfo.platformId
				+",Channel="+ClientInfo.channelId
				+",UUID="+ClientInfo.deviceId
				+"UA_deviceName="+deviceName
				+",iPlayerID="+getPlayerId()
				+",gameid="+ClientInfo.gameId
				+",APNType="+ClientInfo.apnType
				+",NetworkName="+ClientInfo.networkName
				+",APNName="+ClientInfo.apnName
				+",CMD="+cmd
				);
		byte[] extraData = getExtraData();
		if (extraData != null) {
			buf.putBytes(extraData);
		}

		buf.writeByte(3);
		return buf.toByteArray();
	}

	protected byte[] getExtraData() {
		return null;
	}

	@Override
	public Object decode(Object input) {
		ByteReader stream = (ByteReader) input;
		try {
			int flag = stream.readByte();
			// A wrong first byte returns at once, so cmd stays 0 on a fresh instance.
			if (2 != flag) {
				return this;
			}
			int flow_no = stream.readInt();
			short version = stream.readShort();
			int hallVersion = stream.readInt();
			int length = stream.readInt();
			// A length beyond the remaining bytes also returns before cmd; the block, when
			// present, is read and discarded.
			if (length > stream.available()) {
				return this;
			}
			if (length > 0) {
				byte[] body = new byte[length];
				stream.readInto(body, 0, length);
			}

			cmd = stream.readShort();
			result_code = stream.readShort();
			extra_code = stream.readShort();
			stream.mark();
		} catch (Exception ex) {
		}
		return this;
	}

	protected void copyFrom(BaseMessage msg) {
		// Copies cmd and both result codes, only from another HallMessage.
		if (msg != null && msg instanceof HallMessage) {
			HallMessage rhs = (HallMessage) msg;
			cmd = rhs.cmd;
			result_code = rhs.result_code;
			extra_code = rhs.extra_code;
		}
	}
	public byte[] encode() {
		return buildPacket();
	}
}
