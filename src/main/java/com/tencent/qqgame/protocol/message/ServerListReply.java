/*
 * Decodes a server list into the parallel arrays names, urls, ports and flags, one slot per
 * server, and returns itself. Exceptions are swallowed.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

public class ServerListReply extends HallMessage
{

	public ServerListReply()
	{
	}

	public ServerListReply(BaseMessage basemessage)
	{
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body)
	{
		ByteReader byteReader = (ByteReader) body;
		try
		{
			// The count comes from one byte, so it ranges from -128 to 127. A negative value makes
			// the allocations throw, and the arrays keep their earlier values.
			count = byteReader.readByte();
			names = new String[count];
			urls = new String[count];
			ports = new int[count];
			flags = new int[count];
			if (count > 0)
			{
				for (int i = 0; i < count; i++)
				{
					// Each record begins with an int and a string that are skipped, and one more
					// string after the URL is skipped as well.
					byteReader.readInt();
					byteReader.readString();
					names[i] = byteReader.readString();
					urls[i] = byteReader.readString();
					byteReader.readString();
					ports[i] = byteReader.readInt();
					flags[i] = byteReader.readInt();
				}				
			}

		}
		catch (Exception e)
		{
		}

		return this;
	}

	
	public short count;
	
	public String names[];
	
	public String urls[];
	
	public int ports[];
	
	public int flags[]; 
	
}
