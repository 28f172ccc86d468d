/*
 * Holds the client's identity, timeout and send-state settings as static fields. The static
 * initializer copies the identity values into ClientInfo and ProtocolConfig so both protocol
 * layers start from the same data. After that, setAppVersion keeps the three copies of the app
 * version in step. The volatile and plain flags track a refresh and send cycle: resetSending
 * clears it and updateLastTime stamps its end.
 */
package com.tencent.qqgame.core.config;

import android.os.Build;

import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.core.settings.ProtocolConfig;

/**
 * 程序配置
 */
public class GameConfig
{
	public static int clientType = 7;

	public static byte platform = 1;

	public static short gameId = 182;

	public static int appVersion = 10300;

	public static String clientId = "211310012";

    public static byte clientFlag = 0x41;

	public static String channelId = "0000000";

	private static String networkType = "MOBILE";

	public static String deviceModel;

	private static String apnName = "cmnet";

	private static byte networkMode = 0;

	public static int defaultTimeout = 10 * 1000;

	public static int maxTimeout = 10 * 1000;
	
	static 
	{

		try
		{
			// Reading Build.MODEL is guarded; on an exception deviceModel stays null, and that
			// null is copied into both config classes.
			deviceModel = Build.MODEL;
		} catch (Exception e)
		{
		}
		// The initializer value of clientId is replaced here: 147 * 100000 + 1200000000 + 21172 =
		// 1214721172, which fits in an int, so the string becomes "1214721172".
		clientId = Integer.toString(getSdkVersion() * 100000 + 1200000000 + 21172);
		ClientInfo.hallVersion = appVersion;
		// Field names do not line up across the classes: ClientInfo.buildVersion takes clientType,
		// ClientInfo.clientType takes platform, and ClientInfo.channelId takes clientId.
		ClientInfo.buildVersion = clientType;
		ClientInfo.clientType = platform;
		ClientInfo.gameId = gameId;
		ClientInfo.channelId = clientId; 
		ClientInfo.platformId = clientFlag;
		ClientInfo.deviceModel = deviceModel;
		ClientInfo.screenSize = "480_800";
		ClientInfo.serverPort= 21172;
		ClientInfo.pingCode = -109;
		
		/** 客户端保持自己的协议使用配置信息 */
		ProtocolConfig.platform = 0x01;
		ProtocolConfig.appVersion = appVersion;
		// ProtocolConfig gets its own literal client type and platform values instead of the
		// GameConfig fields.
		ProtocolConfig.clientType = 5;
		ProtocolConfig.clientId = clientId;
		ProtocolConfig.deviceModel = deviceModel;
		ProtocolConfig.screenSize = ClientInfo.screenSize;
		ProtocolConfig.gameId = gameId;
		ProtocolConfig.pingCode = -109;
		ProtocolConfig.serverPort = 21172;
		
		ProtocolConfig.protocolType = 0x02;
		ProtocolConfig.serviceType = 0;
		ProtocolConfig.serverType = 0x0;
	}
	
	/**
	 * Only this setter updates all three version fields; assigning appVersion directly would leave
	 * ClientInfo and ProtocolConfig on the old value.
	 */
	public static void setAppVersion(int _appVersion)
	{
		appVersion = _appVersion;
		ClientInfo.hallVersion = appVersion;
		ProtocolConfig.appVersion = appVersion;	
	}
	
	public static String sessionKey = "";

	public static long lastTime = 0;

	public static volatile boolean refreshing = false;

	public static volatile boolean sending = false;

	public static volatile boolean paused = false;
	
	public static volatile boolean waiting = false;

	public static byte retryCount = 0;

	public static boolean initialized = false;

	public static boolean isInitialized()
	{
		return initialized;
	}

	public static void resetSending()
	{
		// Clears both send flags and the retry count together; ServerConnection.setError calls
		// this when it abandons a connection.
		waiting = sending = false;
		retryCount = 0;
	}
	
	public static int getSdkVersion()
	{
		return 147;
	}

	public static long savedTime = 0;
	
	public static void updateLastTime(boolean useSavedTime)
	{
		// With useSavedTime, lastTime takes the stored savedTime instead of the clock; either way
		// the refresh is marked finished.
		lastTime = useSavedTime ? savedTime : System.currentTimeMillis();
		refreshing = false;

	}
}
