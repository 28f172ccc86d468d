/*
 * Classifies a URL by its leading scheme letters and resolves relative links against a base page.
 * getProtocolType matches the trimmed text case-insensitively against fixed prefixes; resolveUrl
 * uses that kind to leave the link alone, only trim it, or join it onto the base's host or
 * directory, falling back to the default host when no base is given or any step throws.
 */
package com.tencent.qqgame.net.http;

public class UrlUtils {
	private static String defaultHost = "portal.example";

	public UrlUtils() {
	}

	// 1 http, 5 https, 2 wtai, 3 mailto, 4 javascript, 0 anything else
	public static short getProtocolType(String httpUrl) {
		// Only prefixes are tested, with no colon check: "HTTPSx" and "httpsfoo" both give 5, and
		// a null argument throws from trim.
		char[] buf = httpUrl.trim().toCharArray();
		if (buf.length > 3 && (buf[0] == 'h' || buf[0] == 'H')
				&& (buf[0 + 1] == 't' || buf[0 + 1] == 'T')
				&& (buf[0 + 2] == 't' || buf[0 + 2] == 'T') && (buf[0 + 3] == 'p' || buf[0 + 3] == 'P')) {
			if (buf.length > 4 && (buf[0 + 4] == 's' || buf[0 + 4] == 'S')) {
				return 5;
			} else {
				return 1;
			}
		} else if (buf.length > 3 && (buf[0] == 'w' || buf[0] == 'W')
				&& (buf[0 + 1] == 't' || buf[0 + 1] == 'T')
				&& (buf[0 + 2] == 'a' || buf[0 + 2] == 'A') && (buf[0 + 3] == 'i' || buf[0 + 3] == 'I')) {
			return 2;
		} else if (buf.length > 5 && (buf[0] == 'm' || buf[0] == 'M')
				&& (buf[0 + 1] == 'a' || buf[0 + 1] == 'A')
				&& (buf[0 + 2] == 'i' || buf[0 + 2] == 'I')
				&& (buf[0 + 3] == 'l' || buf[0 + 3] == 'L')
				&& (buf[0 + 4] == 't' || buf[0 + 4] == 'T') && (buf[0 + 5] == 'o' || buf[0 + 5] == 'O')) {
			return 3;
		} else if (buf.length > 9 && (buf[0] == 'j' || buf[0] == 'J')
				&& (buf[0 + 1] == 'a' || buf[0 + 1] == 'A')
				&& (buf[0 + 2] == 'v' || buf[0 + 2] == 'V')
				&& (buf[0 + 3] == 'a' || buf[0 + 3] == 'A')
				&& (buf[0 + 4] == 's' || buf[0 + 4] == 'S')
				&& (buf[0 + 5] == 'c' || buf[0 + 5] == 'C')
				&& (buf[0 + 6] == 'r' || buf[0 + 6] == 'R')
				&& (buf[0 + 7] == 'i' || buf[0 + 7] == 'I')
				&& (buf[0 + 8] == 'p' || buf[0 + 8] == 'P') && (buf[0 + 9] == 't' || buf[0 + 9] == 'T')) {
			return 4;
		} else {
			return 0;
		}
	}

	// For root type 0 a relative httpUrl is resolved against pathUrl (or the default host)
	public static String resolveUrl(String httpUrl, short rootType, String pathUrl) {
		String sReturn = defaultHost;
		int type = -1;
		// Kinds 1 and 5 end up returning the trimmed link; any kind other than 0, 1 and 5 returns
		// it untouched.
		switch (rootType) {
		case 0:
			type = 0;
			break;

		case 1:
		case 5:
			type = 1;
			break;

		default:
			return httpUrl;
		}

		try {
			if (httpUrl == null || httpUrl.length() < 1) {
				return null;
			}

			sReturn = httpUrl.trim();
			// A link of only whitespace comes back untrimmed.
			if (sReturn == null || sReturn.length() < 1) {
				return httpUrl;
			}

			String prefix = defaultHost;
			if (pathUrl != null && pathUrl.length() >= 1) {
				prefix = pathUrl.trim();
				if (prefix != null && prefix.length() >= 1) {
					// Drops the query from the base; a '?' at index 0 is kept.
					int sub = prefix.indexOf('?');
					if (sub > 0) {
						prefix = prefix.substring(0, sub);
					}
				} else {
					return httpUrl;
				}
			}

			if (type == 0) {
				int start = 0;
				// A base shorter than four characters throws here and the catch returns the
				// default host. With an http or https base the slash search starts at index 8,
				// past the scheme's two slashes; otherwise split and last fall back to the full
				// length when no slash is found.
				if (prefix.substring(0, 4).toLowerCase().compareTo("http") == 0) {
					start = 8;
				}

				int split = -1;
				if (start > 0) {
					split = prefix.indexOf('/', start);
				} else {
					split = prefix.indexOf('/', 0);
				}

				if (split <= 0) {
					split = prefix.length();
				}

				int last = prefix.lastIndexOf('/');
				if (last < start) {
					last = prefix.length();
				}

				if (sReturn.length() > 0 && sReturn.charAt(0) == '/') {
					prefix = prefix.substring(0, split);
				} else if (sReturn.length() > 0 && sReturn.charAt(0) != '.') {
					prefix = prefix.substring(0, last);
				} else {
					boolean find = false;
					int up = -1;
					// Strips each leading "../" and counts it; the update runs once more after the
					// stop, so "../../a.png" leaves "a.png" with up equal to 2. A bare "../" is
					// not stripped because the length must exceed 3.
					for (; !find; up++) {
						if (sReturn.length() > 3 && sReturn.substring(0, 3).compareTo("../") == 0) {
							sReturn = sReturn.substring(3, sReturn.length());
							find = false;
						} else if (sReturn.length() > 3
								&& sReturn.substring(0, 3).compareTo("../") != 0) {
							find = true;
						} else {
							find = true;
						}
					}

					prefix = prefix.substring(0, last);
					// Each count cuts one segment off the directory: base "site/a/b/c.html" with
					// "../x.png" gives "site/a/b", then "site/a", then "site/a/x.png". A prefix
					// whose last slash is at index 0 or absent is left as is.
					for (; up > 0; up--) {
						last = prefix.lastIndexOf('/');
						if (last <= 0) {
							continue;
						}
						prefix = prefix.substring(0, last);
					}

				}

				// Joins with exactly one slash: inserts one when neither side has it, drops the
				// link's when both do.
				if (sReturn.charAt(0) != '/' && prefix.charAt(-1 + prefix.length()) != '/') {
					prefix = (new StringBuilder()).append(prefix).append("/").append(sReturn).toString();
				} else if (sReturn.charAt(0) == '/' && prefix.charAt(-1 + prefix.length()) == '/') {
					prefix = (new StringBuilder()).append(prefix).append(sReturn.substring(1, sReturn.length()))
							.toString();
				} else {
					prefix = (new StringBuilder()).append(prefix).append(sReturn).toString();
				}
				return prefix;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return defaultHost;
		}
		return sReturn;
	}
}
