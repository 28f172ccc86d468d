/*
 * Decodes three short strings into key, sid and picData, in that order, and returns itself. A read
 * exception is swallowed, so the fields from the failing read onward keep their earlier values.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

public class KeyPicReply extends HallMessage
{

	public KeyPicReply()
	{
	}

	public KeyPicReply(BaseMessage basemessage)
	{
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body)
	{
		ByteReader byteReader = (ByteReader) body;
		try
		{
			key = byteReader.readShortString();
			sid = byteReader.readShortString();
			picData = byteReader.readShortString();
		}
		catch (Exception e)
		{
		}

		return this;
	}

	/** 密钥 */
	public String key;

	/** 会话ID */
	public String sid;

	public String picData;
}
