package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/// <summary>
/// 公告信息
/// </summary>
public class NoticeReply extends HallMessage
{

	public NoticeReply()
	{

	}

	public NoticeReply(BaseMessage basemessage)
	{
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object obj)
	{
		ByteReader byteReader = (ByteReader) obj;
		try
		{
			notice = byteReader.readShortString();

		}
		catch (IOException e)
		{
		}

		return this;
	}

	@Override
	protected void copyFrom(BaseMessage basemessage)
	{
		super.copyFrom(basemessage);
		if (basemessage != null && (basemessage instanceof NoticeReply))
		{

		}
	}

	public String notice;
}
