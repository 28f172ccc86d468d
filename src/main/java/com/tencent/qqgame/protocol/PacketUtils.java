/*
 * Reads and writes protocol values: 16-bit numbers in either byte order, UTF-16 strings, and one
 * fixed-order player record. On a bad offset readShort and readShortLittleEndian return 0x2A, the
 * code of '*', readChars fills its output with '*' when it throws, and readPlayerInfo returns null
 * on an IOException.
 */
package com.tencent.qqgame.protocol;

import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.EOFException;
import java.io.IOException;

public class PacketUtils {

	public static PlayerInfo readPlayerInfo(ByteReader inputStream) {
		PlayerInfo player = null;
		try {
			// Masked to unsigned, so 0xFFFFFFFF reads as 4294967295 rather than -1.
			long userId = inputStream.readInt() & 0XFFFFFFFFL;
			short nameLen = inputStream.readShort();
			String playerName = readString(inputStream, nameLen);
			byte gender = inputStream.readByte();
			short iconId = inputStream.readShort();
			short player_level = inputStream.readShort();
			// Levels not divisible by 3 become level/3 plus 0x56 (10 gives 89); multiples become
			// level/3 (30 gives 10), and a result of 100 or more becomes 0.
			if (player_level % 3 != 0)
			 player_level = (short) ((short) (player_level / 3) + 0x56);
			else
			{
				player_level = (short) (player_level / 3);
				if (player_level >= 100)
				{
					player_level = 0;
				}
			}
			int roomId = inputStream.readInt();
			int score = inputStream.readInt();
			int douDou = inputStream.readInt();
			short perfect = inputStream.readShort();
			short managerLevel = (short) inputStream.readUnsignedByte();
			short vipLevel = (short) inputStream.readUnsignedByte();
			int rank = inputStream.readUnsignedByte();

			// Bound by position: iconId fills zoneId, roomId fills seatIndex, douDou fills coins,
			// perfect fills flags, managerLevel fills status and vipLevel fills iconId.
			player = new PlayerInfo(userId, playerName, gender, iconId,
					player_level, roomId, score, douDou, perfect, managerLevel, vipLevel);
			player.rank = rank;
		} catch (IOException e) {
		}
		// Null when any read throws an IOException.
		return player;
	}

	/**
	 * Reads a UTF-16 string of the given byte length.
	 */
	public static String readString(ByteReader inputStream, short length)
			throws EOFException {
		String ret = null;
		if (length <= 0) {
			ret = "";
		} else {
			byte[] mbs = new byte[length];
			for (int i = 0; i < length; i++) {
				mbs[i] = inputStream.readByte();
			}
			StringBuffer buf = new StringBuffer();
			// An odd byte count leaves the last byte unused: 5 bytes give 2 characters.
			char[] wcs = new char[length / 2];
			readChars(mbs, 0, wcs, mbs.length / 2);
			for (int i = 0; i < wcs.length; i++) {
				// Zero characters are dropped, including the slot readChars clears at the end.
				if (wcs[i] != 0) {
					buf.append(wcs[i]);
				}
			}
			ret = buf.toString();
		}
		return ret;
	}

	/**
	 * Reads a big-endian short from two bytes; 0x2A if they cannot be read.
	 */
	public static short readShort(byte[] buf, int offset) {
		short ret = 0x2A;
		try {
			long aHigh = (buf[offset] >= 0) ? (long) buf[offset] : buf[offset]
					+ 0x100;
			long aLow = (buf[offset + 1] >= 0) ? (long) buf[offset + 1]
					: buf[offset + 1] + 0x100;
			// Negative bytes get 0x100 added to make them 0..255, so bytes 0x12 0xAB give 0x12AB.
			ret = (short) (aLow + (aHigh << 8));
		} catch (Exception ex) {

		}
		return ret;
	}

	public static void writeShort(byte[] buf, int offset, short ret) {

		byte aHigh = (byte) (ret >> 8);
		byte aLow = (byte) ret;
		buf[offset] = aHigh;
		buf[offset + 1] = aLow;
	}

	public static void readChars(byte[] buf, int start, char[] chars,
			int length) {
		try {
			short bom = readShort(buf, start);
			// The short is sign-extended, so (short) 0xFEFF matches bytes FE FF (rest read big-endian)
			// and -2 matches FF FE (rest little-endian). Both skip the marker, moving chars down one
			// slot. Without a marker, everything is read little-endian.
			if (bom == (short) 0xFEFF) {
				for (int i = 1; i < length; i++) {
					short c = readShort(buf, start + i * 2);
					chars[i - 1] = (char) c;
				}
			} else if (bom == 0xFFFFFFFE) {
				for (int i = 1; i < length; i++) {
					short c = readShortLittleEndian(buf, start + i * 2);
					chars[i - 1] = (char) c;
				}
			} else {
				for (int i = 0; i < length; i++) {
					short c = readShortLittleEndian(buf, start + i * 2);
					chars[i] = (char) c;
				}
			}
			// For more than one char the last slot is set to 0; in the no-marker branch this
			// replaces the last decoded char.
			if (length > 1) {
				chars[length - 1] = 0;
			}
		} catch (Exception ex) {
			for (int i = 0; i < length; i++) {
				chars[i] = '*';
			}
		}
	}

	public static void writeChars(byte[] buf, int start, char[] chars,
			int offset, int length) {
		for (int i = 0; i < length; i++) {
			writeShort(buf, start + i * 2, (short) chars[i + offset]);
		}
	}

	public static short readShortLittleEndian(byte[] buf, int offset) {
		short ret = 0x2A;
		try {
			long aHigh = (buf[offset + 1] >= 0) ? (long) buf[offset + 1]
					: buf[offset + 1] + 0x100;
			long aLow = (buf[offset] >= 0) ? (long) buf[offset]
					: buf[offset] + 0x100;
			// Low byte first: bytes 0xAB 0x12 give 0x12AB.
			ret = (short) (aLow + (aHigh << 8));
		} catch (Exception ex) {

		}
		return ret;
	}
}
