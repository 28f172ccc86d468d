/*
 * The fields are read by file name; Launcher seeds the server list under serverListKey.
 */
package com.tencent.qqgame.util;

/**
 * Names of the SharedPreferences files shared by several classes.
 */
public class ConfigKeys {
	public static String serverListKey = "QQRMS_ServerList";
	public static String uinPwdKey = "QQRMS_UinPwd";
}
