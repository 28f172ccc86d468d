package com.tencent.qqgame.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.a.d.message.EnterTableCSMsg;
import com.tencent.qqgame.a.d.message.LoginSCMsg;
import com.tencent.qqgame.a.d.message.RoomInfoSCMsg;
import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.net.dispatch.messages.ByteArrayResponse;
import com.tencent.qqgame.protocol.message.StartInfoReply;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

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
	public void loginRequestBytesFollowTheLayout() throws IOException {
		ClientInfo.gameId = 182;
		ClientInfo.hallVersion = 10300;
		ClientInfo.buildVersion = 7;
		byte[] pwd = { 1, 2, 3 };
		byte[] packet = new EnterTableCSMsg(10001L, pwd, (short) 0).encode();
		DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(packet));
		assertEquals(packet.length, in.readUnsignedShort());
		assertEquals(0x0648, in.readShort());
		assertEquals(-1, in.readShort()); // no session yet
		in.skipBytes(4);
		assertEquals(10001, in.readInt());
		assertEquals(0, in.readByte());
		assertEquals(100, in.readShort());
		assertEquals(10, in.readShort());
		assertEquals(20101, in.readInt());
		assertEquals(packet.length - 23, in.readUnsignedShort());
		assertEquals(10001, in.readInt());
		assertEquals(500, in.readInt());
		assertEquals(3, in.readShort()); // the password carries its length
		byte[] sent = new byte[3];
		in.readFully(sent);
		assertArrayEquals(pwd, sent);
		assertEquals(10300, in.readInt());
		assertEquals(182, in.readShort());
		assertEquals(7, in.readInt());
		assertEquals(10300, in.readInt());
		assertEquals(0, in.readShort());
		assertEquals(17, in.available());
	}

	@Test
	public void loginAndQuickMatchRepliesDecode() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		out.writeShort(0); // result
		out.writeShort(0x55); // session id
		out.writeShort(1);
		utf16(out, "Zone");
		out.writeShort(3);
		out.writeInt(42);
		for (int i = 0; i < 7; i++) {
			out.writeShort(0);
		}
		LoginSCMsg login = (LoginSCMsg) MessageDispatcher.decodeMessage(serverFrame(100, 11, body.toByteArray()), (byte) 2);
		assertEquals(0, login.result);
		assertEquals("Zone", login.zoneNames[0].trim());
		assertEquals(3, login.zoneIds[0]);
		assertEquals(42, login.playNums[0]);

		body.reset();
		out.writeShort(0);
		out.writeShort(1); // zone
		out.writeShort(2); // server
		out.writeShort(3); // room
		out.writeShort(4); // table
		out.writeShort(1); // seat
		out.writeShort(1);
		out.writeInt(10001);
		utf16(out, "Me");
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(9); // level 9 -> face 3
		out.writeInt(0);
		out.writeInt(250);
		out.writeInt(0);
		out.writeShort(0);
		out.write(new byte[3]);
		utf16(out, "Room");
		utf16(out, "");
		RoomInfoSCMsg room = (RoomInfoSCMsg) MessageDispatcher.decodeMessage(serverFrame(407, 11, body.toByteArray()), (byte) 2);
		assertEquals(0, room.result);
		assertEquals(4, room.tableId);
		assertEquals(1, room.seatId);
		assertEquals(10001, room.players[0].userId);
		assertEquals(250, room.players[0].score);
		assertEquals(3, room.players[0].roomLevel);
	}

	@Test
	public void boardOfGame182DecodesIntoItsCells() throws IOException {
		ClientInfo.gameId = 182;
		ByteBuffer body = ByteBuffer.allocate(2 + 8 + 8 + 64).order(ByteOrder.LITTLE_ENDIAN);
		body.putShort((short) 0).putInt(1).putShort((short) 0).putShort((short) 2);
		body.putInt(72).putInt(5);
		for (int i = 0; i < 64; i++) {
			body.put((byte) (i / 2 + 2));
		}
		Object msg = MessageDispatcher.decodeMessage(serverFrame(127, 12, body.array()), (byte) 2);
		ByteArrayResponse board = (ByteArrayResponse) msg;
		assertEquals(2, board.getType());
		assertEquals(64, board.bytes.length);
		assertEquals(0, board.bytes[0]);
		assertEquals(31, board.bytes[63]);
	}

	@Test
	public void hallStartReplyCarriesItsServerList() throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(frame);
		out.writeByte(2);
		out.writeInt(0);
		out.writeShort(3);
		out.writeInt(10300);
		out.writeInt(0);
		out.writeShort(4126);
		out.writeShort(0);
		out.writeShort(0);
		out.writeInt(0); // min version
		out.writeInt(0); // max version
		for (int i = 0; i < 4; i++) {
			out.writeUTF("");
		}
		out.writeShort(0);
		out.writeShort(1);
		out.writeShort(1);
		out.writeByte(9);
		out.write("127.0.0.1".getBytes());
		out.writeShort(6666);
		out.writeByte(0);
		out.writeByte(0);
		out.writeInt(0);
		out.writeByte(0);
		out.writeUTF("s");
		out.writeInt(1023);
		out.writeByte(1);
		out.writeInt(30);
		out.writeByte(3);
		StartInfoReply reply = (StartInfoReply) MessageDispatcher.decodeMessage(frame.toByteArray(), (byte) 1);
		assertArrayEquals(new String[] { "127.0.0.1:6666;1023" }, reply.svrAddrs);
		assertEquals(1, reply.accessType);
		assertEquals(30, reply.keepAliveInterval);
	}

	@Test
	public void aHeaderCutShortComesBackBare() {
		Object msg = MessageDispatcher.decodeMessage(new byte[] { 0x06, 0x48, 0x12 }, (byte) 2);
		assertSame(GameMessage.class, msg.getClass());
		assertEquals(0, ((GameMessage) msg).cmd);
		assertTrue(MessageDispatcher.decodeMessage(new byte[] { 2, 0 }, (byte) 1) instanceof HallMessage);
	}
}
