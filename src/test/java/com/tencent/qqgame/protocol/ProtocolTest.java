package com.tencent.qqgame.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/** The socket and hall frames as the protocol layer writes and reads them. */
public class ProtocolTest {

	/** A server frame as the socket reader hands it on: the header after the u16 length, then the body. */
	public static byte[] serverFrame(int cmd, int msgType, byte[] body) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(0x0648);
		out.writeShort(0x1234); // session id
		out.writeShort(0);
		out.writeByte(0);
		out.writeByte(0);
		out.writeInt(0);
		out.writeByte(0); // no extra bytes
		out.writeShort(cmd);
		out.writeShort(msgType);
		out.writeInt(0);
		out.writeShort(0);
		out.write(body);
		return bytes.toByteArray();
	}

	public static void utf16(DataOutputStream out, String s) throws IOException {
		out.writeShort(2 * s.length() + 2);
		out.writeByte(0xFF);
		out.writeByte(0xFE);
		for (char c : s.toCharArray()) {
			out.writeShort(Short.reverseBytes((short) c));
		}
	}

	@Test
	public void aHeaderCutShortComesBackBare() {
		Object msg = MessageDispatcher.decodeMessage(new byte[] { 0x06, 0x48, 0x12 }, (byte) 2);
		assertSame(GameMessage.class, msg.getClass());
		assertEquals(0, ((GameMessage) msg).cmd);
		assertTrue(MessageDispatcher.decodeMessage(new byte[] { 2, 0 }, (byte) 1) instanceof HallMessage);
	}
}
