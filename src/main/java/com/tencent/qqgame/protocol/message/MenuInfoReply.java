/*
 * Decodes a counted list of menu records, creating a new MenuEntry for each, and returns itself.
 * After each entry is read, its URL and delay are adjusted by its type, and the entry is printed
 * to standard output.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

/** 菜单信息 */
public class MenuInfoReply extends HallMessage
{

	/**
	 * Stays -1 until decode reads the real count.
	 */
	public short count = -1;// //菜单数量

	/** 菜单项 */
	public MenuEntry[] items = null;

	public MenuInfoReply()
	{

	}

	public MenuInfoReply(BaseMessage basemessage)
	{
		copyFrom(basemessage);
	}

	/** 提取HTTP链接 */
	private String extractHttpUrl(String url)
	{
		String connUrl = "";

		if (url != null && url.trim().length() > 0)
		{
			int idx = url.toLowerCase().indexOf("http://");

			if (idx == -1)
			{
				connUrl = url;
			}
			else
			{
				connUrl = url.substring(idx);
			}
		}

		return connUrl;
	}

	@Override
	public Object decode(Object body)
	{
		ByteReader byteReader = (ByteReader) body;
		try
		{
			count = byteReader.readShort();
			items = new MenuEntry[count];
			for (int i = 0; i < count; i++)
			{
				items[i] = new MenuEntry();
				items[i].entryId = byteReader.readInt();
				items[i].type = byteReader.readByte();
				items[i].content = byteReader.readShortString();
				String url = byteReader.readShortString();

				if (items[i].type == 0x4d || items[i].type == 0x6d)
				{
					items[i].url = url;
				}
				else
				{
					items[i].url = extractHttpUrl(url);
				}

				items[i].leftButton = byteReader.readShortString();
				items[i].delaySecond = byteReader.readInt();

				// For types 'l', 't' and 'm', the delay read from the wire is replaced with 2
				// seconds.
				boolean needDelay = items[i].type == 'l' | items[i].type == 't';

				if (needDelay || items[i].type == 0x6d)
				{
					items[i].delaySecond = 2;
				}
				
				System.out.println("ID="+items[i].entryId+",Type="+(char)items[i].type+"_"+items[i].type+",Content="+
					 items[i].content+",Url="+items[i].url+",LeftButton="+
				items[i].leftButton+",DelaySecond="+items[i].delaySecond);

			}

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return this;
	}
}
