/*
 * Decodes base-128 ints from a DataInputStream, reading one byte at a time.
 */
package com.tencent.qqgame.util;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads the variable-length ints of the packs: 7 bits a byte, low bits first, the high bit set
 * while more bytes follow.
 */
public class PackedIntReader {
	public static int readPackedInt(DataInputStream in) throws IOException {
		int value = 0;
		for (int shift = 0;; shift += 7) {
			int b = in.readUnsignedByte();
			// For example, the bytes 0xAC 0x02 give 0x2C plus 2 shifted left by 7, which is 300.
			value |= (b & 0x7F) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
		}
	}

	/** As readPackedInt, with 0 where the stream ends. */
	public static int readPackedIntSafe(DataInputStream in) {
		try {
			return readPackedInt(in);
		} catch (IOException e) {
			// Any IOException, including a stream that ends mid-value, gives 0 and drops the bytes
			// already read.
			return 0;
		}
	}
}
