/*
 * Builds frames byte by byte with DataOutputStream, which writes big-endian, and feeds them to
 * MessageDispatcher.decodeMessage or to one decoder, checking what each one reads. The cases are a
 * header cut short, room events without a player record, a money field stored low byte first, and
 * the protocol type of redirect targets. serverFrame and utf16 are public statics so other tests
 * can build the same frames.
 */
package com.tencent.qqgame.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.a.d.message.RoomEventSCMsg;
import com.tencent.qqgame.net.http.UrlUtils;
import com.tencent.qqgame.net.message.TableDetailReply;
import com.tencent.qqgame.protocol.io.ByteReader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/** The socket and hall frames as the protocol layer writes and reads them. */
public class ProtocolTest {

	/** A server frame as the socket reader hands it on: the header after the u16 length, then the body. */
	public static byte[] serverFrame(int cmd, int msgType, byte[] body) throws IOException {
		// The header comes to 23 bytes: 2+2+2+1+1+4+1+2+2+4+2, with the u8 before cmd giving how
		// many extra bytes to skip; with the u16 length in front, which the reader has already
		// taken off, a frame is 25 bytes plus the body.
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
		// The byte length counts two per character plus the two-byte FF FE mark, so "ab" is
		// written as 00 06 FF FE 61 00 62 00.
		out.writeShort(2 * s.length() + 2);
		out.writeByte(0xFF);
		out.writeByte(0xFE);
		for (char c : s.toCharArray()) {
			// writeShort is big-endian, so reversing the bytes first puts each char on the wire
			// low byte first.
			out.writeShort(Short.reverseBytes((short) c));
		}
	}

	@Test
	public void aHeaderCutShortComesBackBare() {
		// Three bytes are shorter than the 23-byte header; type 2 must still give a bare
		// GameMessage with cmd 0 rather than throw.
		Object msg = MessageDispatcher.decodeMessage(new byte[] { 0x06, 0x48, 0x12 }, (byte) 2);
		assertSame(GameMessage.class, msg.getClass());
		assertEquals(0, ((GameMessage) msg).cmd);
		// With type 1 even two bytes give a HallMessage.
		assertTrue(MessageDispatcher.decodeMessage(new byte[] { 2, 0 }, (byte) 1) instanceof HallMessage);
	}

	@Test
	public void eventsWithoutAPlayerRecordStillReadTheirBeans() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(2);
		for (int i = 0; i < 2; i++) {
			out.writeByte(4);
			out.writeInt(0);
			// The second int of each event is read as its table id: 7, then 8.
			out.writeInt(7 + i);
			out.writeShort(1);
			out.writeByte(1);
			out.writeByte(0); // no player record
			out.writeShort(0);
			out.writeByte(0x10);
			out.writeInt(500);
		}
		// cmd 410 with type 12 decodes as room events; tableIds[1] is 8 only if the decoder took
		// every byte after the missing player record, the 0x10 and the 500 included, so the second
		// event starts in the right place.
		RoomEventSCMsg events = (RoomEventSCMsg) MessageDispatcher.decodeMessage(serverFrame(410, 12, bytes.toByteArray()), (byte) 2);
		assertEquals(2, events.count);
		assertEquals(8, events.tableIds[1]);
	}

	@Test
	public void aTableDetailReadsItsMoneyLowByteFirst() {
		ByteBuffer body = ByteBuffer.allocate(69).order(ByteOrder.LITTLE_ENDIAN);
		// The money int sits at offset 36 of a 69-byte body, with every other byte zero; 123456 is
		// 0x1E240, so the bytes there are 40 E2 01 00.
		body.position(36);
		body.putInt(123456);
		TableDetailReply reply = (TableDetailReply) new TableDetailReply().decode(new ByteReader(body.array()));
		assertEquals(123456, reply.money);
	}

	@Test
	public void aRedirectTargetOfAnyLengthGetsAType() {
		assertEquals(1, UrlUtils.getProtocolType("http"));
		assertEquals(5, UrlUtils.getProtocolType("https://x/"));
		assertEquals(0, UrlUtils.getProtocolType("h"));
		assertEquals(0, UrlUtils.getProtocolType(""));
	}
}
