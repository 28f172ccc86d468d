/*
 * Passes password bytes through as they arrive, with the key unused.
 */
package com.tencent.qqgame.common.codec;

/**
 * Turns the password bytes the phone's account service hands over into the stored form. The
 * service hands them in the stored form (PasswordEncoder's) already, so they pass unchanged.
 */
public class PasswordCodec {
	/**
	 * The result is the caller's own array, not a copy.
	 */
	public byte[] transform(byte[] data, byte[] key) {
		return data;
	}
}
