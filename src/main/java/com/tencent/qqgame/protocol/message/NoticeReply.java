/*
 * Reads one short string into notice and returns itself. Only an IOException from that read is
 * caught, in which case notice keeps its earlier value.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.IOException;

/** 公告信息 */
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
	public Object decode(Object body)
	{
		ByteReader byteReader = (ByteReader) body;
		try
		{
			notice = byteReader.readShortString();

		}
		catch (IOException e)
		{
		}

		return this;
	}

	public String notice;
}
