/*
 * Reads connection facts from the active NetworkInfo, querying afresh on each call. The APN name
 * feeds both the type-code lookup and the WAP check, and the proxy answers come from
 * android.net.Proxy's defaults, not from the context.
 */
package com.tencent.qqgame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

/**
 * Reads the phone's connection: network type, APN name, the APN's type code and the WAP proxy.
 */
public class ApnUtil {
	/** Indexed by the type code; 0 is unknown, 9 is CDMA. */
	private static final String[] APN_NAMES = { "", "cmnet", "cmwap", "uninet", "uniwap", "3gnet",
			"3gwap", "ctnet", "ctwap", "#777" };

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the service is missing or no network is active; every caller turns that into
		// an empty or false answer.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static String getNetworkTypeName(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info == null ? "" : info.getTypeName();
	}

	public static String getApnName(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		String apn = info == null ? null : info.getExtraInfo();
		// Lowercased so that "CMWAP" matches the table's "cmwap".
		return apn == null ? "" : apn.toLowerCase();
	}

	public static byte getApnTypeCode(Context context) {
		String apn = getApnName(context);
		// Starts at 1 so the empty entry is never matched; an unknown or empty name falls through
		// to 0. For example, "3gwap" returns 6.
		for (byte i = 1; i < APN_NAMES.length; i++) {
			if (APN_NAMES[i].equals(apn)) {
				return i;
			}
		}
		return 0;
	}

	public static boolean isWapNetwork(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// All three must hold: a mobile type, a name ending in "wap", and a default proxy host.
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& getApnName(context).endsWith("wap") && queryProxy(context) != null;
	}

	public static String queryProxy(Context context) {
		return Proxy.getDefaultHost();
	}

	public static String queryPort(Context context) {
		// Proxy.getDefaultPort gives -1 when no proxy is set, so this can return "-1".
		return String.valueOf(Proxy.getDefaultPort());
	}
}
