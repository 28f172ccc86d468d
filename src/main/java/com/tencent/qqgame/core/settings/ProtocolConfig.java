/*
 * Holds static protocol settings that are zero or null until assigned, except deviceModel, read
 * from Build.MODEL when the class loads, and uuid, which starts empty.
 */
package com.tencent.qqgame.core.settings;

import android.os.Build;

/**
 * The client's own copy of its protocol settings, filled by core.config.GameConfig.
 */
public class ProtocolConfig {
	public static byte platform;
	public static int appVersion;
	public static int clientType;
	public static String clientId;
	public static String deviceModel = Build.MODEL;
	public static String screenSize;
	public static short gameId;
	public static byte pingCode;
	public static int serverPort;
	public static byte protocolType;
	public static byte serviceType;
	public static byte serverType;
	public static String uuid = "";
}
