/*
 * Hashes a password string with MD5 over its UTF-8 bytes.
 */
package com.tencent.qqgame.core.util;

import java.security.MessageDigest;

/**
 * Turns the typed password into the bytes that are stored and sent at login: its MD5 digest.
 */
public class PasswordEncoder {
	public static byte[] encode(String password) {
		try {
			return MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
