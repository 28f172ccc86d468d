/*
 * Frames password bytes with a length prefix.
 */
package com.tencent.qqgame.core.util;

import com.tencent.qqgame.protocol.io.ByteWriter;

/**
 * The password field of the login packet: the stored password bytes after their u16 length.
 */
public class PasswordCodec {
	public static byte[] encode(byte[] pwd) {
		ByteWriter out = new ByteWriter();
		// A null password writes length 0 and no bytes; a 16-byte digest gives the two length
		// bytes, then the 16.
		out.putShort(pwd == null ? 0 : pwd.length);
		if (pwd != null) {
			out.putBytes(pwd);
		}
		return out.getBytes();
	}
}
