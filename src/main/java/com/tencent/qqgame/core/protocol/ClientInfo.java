/*
 * Holds mutable static header values that any class may set; those without an initialiser start at
 * zero or null until assigned.
 */
package com.tencent.qqgame.core.protocol;

/**
 * Process-wide values written into every hall and game packet header.
 */
public class ClientInfo {
	public static int buildVersion;
	public static int hallVersion;
	public static byte clientType;
	public static short gameId;
	public static int reserved = 0;
	public static String channelId = "211310012";
	public static byte platformId = (byte) 0x41;
	public static String deviceModel;
	public static String networkName = "MOBILE";
	public static String apnName = "cmnet";
	public static byte apnType = 0;
	public static String deviceId = "0000000";
	public static String screenSize = "320_480";
	/**
	 * Both stay zero until something sets the real size; screenSize keeps its own default apart
	 * from them.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	
	/**
	 * Both are written into each game packet header.
	 */
	public static int serverPort = 18003;
	public static byte pingCode = (byte) 0x88;
}
