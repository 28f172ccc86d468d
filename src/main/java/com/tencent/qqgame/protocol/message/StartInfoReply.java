/*
 * Decodes the start-up reply: a version range, four base URLs, a table of changed command values,
 * a server list, an access type and a keep-alive interval. Much of this is logged to standard
 * output. Each server record becomes an "ip:port;type" string in two arrays of equal length, one
 * built from the main IP and one from the CDMA IP. Any exception ends decoding silently, so every
 * field from the failing read onward keeps its earlier value.
 */
package com.tencent.qqgame.protocol.message;

import com.tencent.qqgame.protocol.BaseMessage;
import com.tencent.qqgame.protocol.HallMessage;
import com.tencent.qqgame.protocol.io.ByteReader;

public class StartInfoReply extends HallMessage
{
	public StartInfoReply()
	{
		
	}

	public StartInfoReply(BaseMessage basemessage)
	{
		copyFrom(basemessage);
	}

	@Override
	public Object decode(Object body)
	{
		ByteReader byteReader = (ByteReader) body;
		try
		{
			//大厅的最小支持版本
			minVersion = byteReader.readInt();
			//大厅的最大支持版本
			maxVersion = byteReader.readInt();
			mgHallBaseUrl = byteReader.readShortString();
			//大厅安装包下载
			mgHallDownUrl = byteReader.readShortString();
			resBaseUrl = byteReader.readShortString();
			innerImageUrl = byteReader.readShortString();
			//修改命令的信息数量
			changedCmdCount = byteReader.readShort();
			System.out.println("ChangedCmdInfosLength ="+changedCmdCount);
			// Both command arrays are allocated only for a positive count. With zero they stay
			// null, so readers of these arrays must check for null before indexing.
			if (changedCmdCount > 0)
			{
				changedCmdIds = new short[changedCmdCount];
				changedCmdValues = new int[changedCmdCount];
			}
			short cmdId = 0;
			int cmdValue = 0;
			for (int i = 0; i < changedCmdCount; i++)
			{
				cmdId = byteReader.readShort();
				cmdValue = byteReader.readInt();
				changedCmdIds[i] = cmdId;
				changedCmdValues[i] = cmdValue;
			}
			//服务器数量
			svrCount = byteReader.readShort();
			// A negative server count throws here, and the catch skips everything after it,
			// including accessType and keepAliveInterval.
			svrAddrs = new String[svrCount];
			cdmaAddrs = new String[svrCount];
			for (int i = 0; i < svrCount; i++)
			{
				//服务器ID
				 short svrId = byteReader.readShort();
				//服务器IP
				 String svrIp = byteReader.readString();
				//服务器端口
				 short svrPort = byteReader.readShort();
				 String cdmaIp = byteReader.readString();//CDMA IP
				 // The Unicom IP, online count, net flag and server name are only logged, never
				 // stored.
				 String unicomIp = byteReader.readString();//联通IP
				//在线人数
				 int onlineNum = byteReader.readInt();
				//网络标志
				 byte netFlag = byteReader.readByte();
				//服务器名
				 String svrName = byteReader.readShortString();
				//支持的网络类型
				 int supportedType = byteReader.readInt();
				svrAddrs[i] = svrIp + ":" + svrPort + ";" + supportedType;
				cdmaAddrs[i] = cdmaIp + ":" + svrPort + ";" + supportedType;
				
				System.out.println("SvrID =" + svrId + ",SvrIP=" + svrIp + ",SvrPort=" + svrPort
							+ ",CDMAIP=" + cdmaIp + ",UnicomGSMIP=" + unicomIp + ",OnlineNum=" + onlineNum
							+ ",NetFlag=" + netFlag + ",SvrName=" + svrName + ",SupportedType="
							+ supportedType);
			}

			accessType = byteReader.readByte();

			//心跳包间隔
			keepAliveInterval = byteReader.readInt();
			
			System.out.println("   >>>StartSC_V5:MinVersion=" + minVersion + ",MaxVersion="
					+ maxVersion + ",MgHallBaseUrl=" + mgHallBaseUrl
					+ ",MgHallDownUrl=" + mgHallDownUrl + ",ResBaseUrl="
					+ resBaseUrl + ",InnerImageUrl=" + innerImageUrl
					+ ",AccessType=" + accessType + ",KeepAliveInterval="
					+ keepAliveInterval);
		}
		catch (Exception e)
		{
		}

		return this;
	}

	public int minVersion;
	
	public int maxVersion;

	public String mgHallBaseUrl;

	public String mgHallDownUrl;

	public String resBaseUrl;

	public String innerImageUrl;

	public short changedCmdCount;
	
	/** 服务器数量 */
	public short svrCount;

	/** 服务器信息 */
	public String[] svrAddrs;

	public String[] cdmaAddrs;

	public short[] changedCmdIds;
	
	public int[] changedCmdValues;

	public byte accessType;

	public int keepAliveInterval;
}
