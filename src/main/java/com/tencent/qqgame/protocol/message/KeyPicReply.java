package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

public class KeyPicReply extends HallMessage
{

	public KeyPicReply()
	{
	}

	/**
	 * Copies the source message header before the body is decoded.
	 */
	public KeyPicReply(BaseMessage basemessage)
	{
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object obj)
	{
		ByteReader byteReader = (ByteReader) obj;
		try
		{
			// Three short strings in fixed order. A failure leaves that field and the ones after
			// it null.
			key = byteReader.readShortString();
			sid = byteReader.readShortString();
			picData = byteReader.readShortString();
		}
		catch (Exception e)
		{
		}

		return this;
	}

	@Override
	protected void copyFrom(BaseMessage basemessage)
	{
		super.copyFrom(basemessage);
		if (basemessage != null && (basemessage instanceof KeyPicReply))
		{

		}
	}

	/// <summary>
	/// 密钥
	/// </summary>
	public String key;

	/// <summary>
	/// 会话ID
	/// </summary>
	public String sid;

	public String picData;

}
