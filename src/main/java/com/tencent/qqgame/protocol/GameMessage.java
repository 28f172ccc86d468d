/*
 * Builds game-server packets and decodes their reply headers, sharing static state across all
 * instances: the session id, which each decode overwrites with the value the reply carries and
 * each later build sends, and the sequence counter, which each build advances. Subclasses add a
 * body by overriding getExtraPayload, and encode just calls buildPacket.
 */
package com.tencent.qqgame.protocol;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.protocol.io.ByteReader;
import com.tencent.qqgame.protocol.io.ByteWriter;

public class GameMessage extends BaseMessage {

	private static short clientVersion = 0x0648;
	private static short sessionId = (short) 0xFFFF;
	private static byte flag = 0;
	private static byte extraFlag = 0;
	private static byte[] extraData = null;
	/**
	 * Pre-incremented by nextSeqNo, so the first packet after a reset carries 20101.
	 */
	private static int lastSeqNo = 20100;
	private short msgType;
	private byte[] payload;
	private int timeout = 500;
	public boolean compressed = false;
	private short length;
	public GameMessage() {
	}

	public GameMessage(short _cmd, short type) {
		cmd = _cmd;
		msgType = type;
	}
	protected static void setSessionId(short _sessionId)
	{
		sessionId=_sessionId;
	}
	public byte[] buildPacket() {
		
		ByteWriter buf = new ByteWriter();

		buf.putShort(0);// short length
		buf.putShort(clientVersion);// 3, 4 Version
		buf.putShort(sessionId);// 5,6, sessionId=0xFFFF or server return
		buf.putShort(ClientInfo.serverPort);// 7,8
		buf.writeByte(ClientInfo.pingCode);// 9
		buf.writeByte(flag);// 10
		buf.putInt(getPlayerId());// 11, 12, 13, 14
		buf.writeByte(extraFlag);
		// Both are static and default to 0 and null, so by default only the flag byte is written.
		if (extraFlag > 0 && extraData != null)
			buf.putBytes(extraData);
		buf.putShort(cmd);
		buf.putShort(msgType);
		if(cmd==100)
		{//Login Command,iMsgSeq will reset
			lastSeqNo=20100;
		}
		// Login (cmd 100) resets the counter just before, so it always sends 20101; every build,
		// including through encode, consumes a number.
		buf.putInt(nextSeqNo());// last seq + 1
		buf.mark();
		// Uncompressed packets add a zero short, the player id and timeout (500 by default).
		if (!compressed) {
			buf.putShort(0x0000);
			buf.putInt(getPlayerId());
			buf.putInt(timeout);
		}
		payload = getExtraPayload();
		if (payload != null)
		{
			buf.putBytes(payload);
		}
		return buf.toFramedBytes();
	}

	protected byte[] getExtraPayload() {
		return null;
	}

	private static int nextSeqNo() {
		return (++lastSeqNo);
	}
	@Override
	public Object decode(Object input) {
		// The cast is outside the try, so a non-ByteReader input throws ClassCastException; read
		// errors inside are swallowed and the message keeps only the fields read so far.
		ByteReader stream=(ByteReader)input;
		try{
			
			// Remaining bytes plus 2; not read elsewhere in this class.
			length=(short)(stream.available()+2);
			short reserved=stream.readShort();
			short sessionID=stream.readShort();
			setSessionId(sessionID);
			short perfect=stream.readShort();
			byte option=stream.readByte();
			byte encrypt=stream.readByte();
			int seqNo=stream.readInt();
			byte extraLength=stream.readByte();
			byte[] body=new byte[extraLength];
			stream.readInto(body, 0, extraLength);
			cmd=stream.readShort();
			msgType=stream.readShort();
			int flow=stream.readInt();
			short prefect2=stream.readShort();
			stream.mark();
		}catch(Exception ex)
		{
			
		}
		return this;
	}
	protected void copyFrom(BaseMessage msg)
	{
		// Copies only cmd and msgType, and only from another GameMessage.
		if(msg!=null&&msg instanceof GameMessage)
		{
			GameMessage rhs=(GameMessage)msg;
			cmd=rhs.cmd;
			msgType=rhs.msgType;
		}
	}
	public short getMsgType()
	{
		return msgType;
	}
	public byte[] encode()
	{
		return buildPacket();
	}
	@Override
	public String toString()
	{
		return "Msg"+getClass().getName()+"[ CMD= 0x"+Integer.toHexString(cmd)+"("+cmd+") msgType="+msgType+",msgiVersion="+clientVersion+"iLastMsgSeqNo="+lastSeqNo+"]";
	}
}
