/*
 * Feeds hand-built server messages straight into the client: a LoginSCMsg through
 * HallMessageHandler.dispatchMessage, and room events that event encodes. batch wraps the events
 * into a frame, MessageDispatcher.decodeMessage parses it, and TableScreen.dispatchCommand applies
 * it. The assertions read the popup text or the seats of a GameScene built by TableScreen.create
 * and resetTable.
 */
package com.tencent.qqgame.client.findsame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.a.d.message.LoginSCMsg;
import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.client.NetworkPlay;
import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.client.scene.HallMessageHandler;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.protocol.MessageDispatcher;
import com.tencent.qqgame.protocol.ProtocolTest;
import com.tencent.qqgame.ui.widget.ScreenManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The login reply's codes and the table's room events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableRulesTest {
	@Test
	public void loginRefusalsShowTheirTexts() {
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
		Launcher.idle(3000);
		Launcher.step("240,335");
		LoginSCMsg reply = new LoginSCMsg();
		reply.result = 83;
		// Result 83, dispatched under 100, must bring up the text asserted below while the login
		// scene stays.
		HallMessageHandler.dispatchMessage(100, reply);
		assertTrue(ScreenManager.getScene() instanceof LoginGameScene);
		assertEquals("您的软件版本太旧,无法登录,请下载最新版本!", NetworkPlay.popupText());
	}

	/**
	 * Writes, in this order: id byte, int 0, uin as int, seat as short and again as byte, a record
	 * flag byte, an optional player record, then a short and a byte. Without a record an event is
	 * 1+4+4+2+1+1+2+1 = 16 bytes. The uin is cast to int.
	 */
	static byte[] event(int id, long uin, int seat, boolean record) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeByte(id);
		out.writeInt(0);
		out.writeInt((int) uin);
		out.writeShort(seat);
		out.writeByte(seat);
		out.writeByte(record ? 1 : 0);
		if (record) {
			out.writeInt((int) uin);
			// The record's name is "P" plus the uin, for example "P20002"; the int seat and the 50
			// follow among the later fields.
			ProtocolTest.utf16(out, "P" + uin);
			out.writeByte(0);
			out.writeShort(0);
			out.writeShort(0);
			out.writeInt(seat);
			out.writeInt(50);
			out.writeInt(0);
			out.writeShort(0);
			out.writeByte(1);
			out.writeShort(0);
		}
		out.writeShort(0);
		out.writeByte(0);
		return bytes.toByteArray();
	}

	static void batch(TableScreen table, byte[]... events) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A short event count comes before the events themselves.
		new DataOutputStream(body).writeShort(events.length);
		for (byte[] e : events) {
			body.write(e);
		}
		// serverFrame builds the frame from 410, 12 and the body; it is decoded with byte 2 and
		// dispatched under the same 410.
		table.dispatchCommand(410, MessageDispatcher.decodeMessage(ProtocolTest.serverFrame(410, 12, body.toByteArray()), (byte) 2));
	}

	@Test
	public void roomEventsSeatReadyAndRemovePlayers() throws Exception {
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
		GameScene table = (GameScene) TableScreen.create();
		table.refreshScreen();
		// Only 10001, named "me", is given, and it lands on seat 0, as the last assertion checks;
		// seat 1 starts empty.
		table.resetTable((short) 0, (short) 1, (short) 0, (short) 7, (short) 1, (short) 0,
				new HeadIcon[] { new HeadIcon(10001, "me", (byte) 0, (short) 0, (short) 0, 0, 0, 0L, (short) 0, (short) 1, (short) 0) },
				"", "");
		assertNull(table.seats[1]);
		// Both events in one batch apply in order: id 3 with a record seats 20002 at seat 1, then
		// id 5 sets its status to 3.
		batch(table, event(3, 20002, 1, true), event(5, 20002, 1, false));
		assertEquals(20002, table.seats[1].info.userId);
		assertEquals(3, table.seats[1].info.status);
		// Id 4 empties seat 1 and leaves seat 0 as it was.
		batch(table, event(4, 20002, 1, false));
		assertNull(table.seats[1]);
		assertEquals(10001, table.seats[0].info.userId);
	}
}
