/*
 * Decodes an app detail reply from a ByteReader into public fields and returns itself. Fields are
 * read in a fixed wire order. Any exception ends decoding silently, so every field from the
 * failing read onward keeps its earlier value.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

/** 应用详情信息 */
public class AppDetailReply extends HallMessage
{

	public AppDetailReply()
	{
	}

	public AppDetailReply(BaseMessage basemessage)
	{
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body)
	{
		ByteReader byteReader = (ByteReader) body;
		try
		{
			appId = byteReader.readInt();
			updateTime = byteReader.readInt();
			name = byteReader.readShortString();
			iconUrl = byteReader.readShortString();
			downloadUrl = byteReader.readShortString();
			description = byteReader.readShortString();
			// 命令集
			screenCount = byteReader.readShort();
			// Both command arrays are allocated only for a positive count. With zero or a negative
			// count they stay null, and the loop below does not run.
			if (screenCount > 0)
			{
				commandIds = new short[screenCount];
				commandValues = new int[screenCount];
			}
			for (int i = 0; i < screenCount; i++)
			{
				short cmdId = byteReader.readShort();
				int cmdValue = byteReader.readInt();
				commandIds[i] = cmdId;
				commandValues[i] = cmdValue;
			}
			// 服务器地址
			serverCount = byteReader.readShort();

			// A negative server count makes this allocation throw. The catch swallows it, so level
			// and rating are never read.
			serverNames = new String[serverCount];
			
			for (int i = 0; i < serverCount; i++)
			{
				// Several values in each server record are read only to move the reader forward
				// and are then dropped.
				byteReader.readShort();
				// 服务器IP
				String ip = byteReader.readString();
				// 服务器Port
				short port = byteReader.readShort();
				byteReader.readShort();
				byteReader.readByte();
				byteReader.readShortString();
				int supportedType = byteReader.readInt();
				serverNames[i] = ip + ":" + port +";"+supportedType;
			}
			
			level = byteReader.readByte();

			rating=byteReader.readInt();

		}
		catch (Exception e)
		{
		}

		return this;
	}

	/** 应用ID */
	public int appId;
	
	/** 更新日期 */
	public int updateTime;

	/** 应用名称 */
	public String name;

	public String iconUrl;

	public String downloadUrl;

	public String description;
	
	public short screenCount;
	
	public short[] commandIds;
	
	public int[] commandValues;
	
	/** 服务器数量 */
	public short serverCount;

	/** 服务器信息 */
	public String[] serverNames;

	public byte level;

	public int rating;
}
