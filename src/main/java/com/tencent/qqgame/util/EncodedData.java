/*
 * A single shared zero-length array, passed as a key.
 */
package com.tencent.qqgame.util;

/**
 * The key handed to PasswordCodec.transform for the password the phone's account service gives.
 */
public class EncodedData {
	public static final byte[] DATA = new byte[0];
}
