/*
 * Tests hall work over the server's HTTP side and socket. It covers the update dialog, the
 * download and the installer start, resuming from an update.apk.info file, and the version gate.
 * It also covers the start-up requests that carry ClientInfo.deviceId, pushed messages that send
 * an SMS or open a link, and server events that end the session. The server writes received
 * requests into hallLog, which logged searches by prefix. NetworkPlay.waitFor waits on a condition
 * with a limit in milliseconds, so background work can finish; @After stops the server.
 */
package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

import com.tencent.qqgame.a.d.message.EnterTableCSMsg;
import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.client.NetworkPlay;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.core.protocol.ClientInfo;
import com.tencent.qqgame.core.util.PasswordEncoder;
import com.tencent.qqgame.ui.widget.ScreenManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The hall over HTTP, the self-update, the pushed messages and the server's events. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallJobsTest {
	@After
	public void stop() {
		NetworkPlay.stop();
	}

	/** Whether the stand-in logged a line with this start (see StandInServer.hallLog). */
	static boolean logged(String prefix) {
		// Only the start of each line is compared, so "GET bytes=0-" matches whatever end follows.
		for (String line : NetworkPlay.server.hallLog) {
			if (line.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	/** The update's yes, then the download until the installer is started. */
	static Intent update() {
		Launcher.step("140,500");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The one-element array lets the lambda store the intent, since a captured local must be
		// effectively final; the wait gives up after 10000 ms.
		Intent[] started = new Intent[1];
		NetworkPlay.waitFor(() -> (started[0] = app.getNextStartedActivity()) != null, 10000);
		return started[0];
	}

	@Test
	public void updateDownloadsTheServedFileThenStartsTheInstaller() throws Exception {
		NetworkPlay.start("version.max=20000");
		assertEquals("发现游戏新版本，是否立即更新？", NetworkPlay.popupText(ScreenManager.getInstance()));
		Intent installer = update();
		File apk = new File(UpdateScene.getFindSameDir(), "update.apk");
		// The saved file must equal stubs/server/update.apk byte for byte, the .info file must be
		// gone once the download is complete, and the request must have started at offset 0.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/update.apk")), Files.readAllBytes(apk.toPath()));
		assertFalse(new File(apk.getPath() + ".info").exists());
		assertTrue(logged("GET bytes=0-"));
		// The installer intent carries the file's URI and the package MIME type.
		assertEquals(Uri.fromFile(apk), installer.getData());
		assertEquals("application/vnd.android.package-archive", installer.getType());
	}

	@Test
	public void aDownloadResumesFromItsInfoFile() throws Exception {
		byte[] served = Files.readAllBytes(Paths.get("stubs/server/update.apk"));
		File dir = new File(UpdateScene.getFindSameDir());
		dir.mkdirs();
		int half = served.length / 2;
		Files.write(new File(dir, "update.apk").toPath(), Arrays.copyOf(served, half));
		// The resume record holds int 1, the bytes already written, then the total size twice. For
		// a 1000-byte file, half is 500, update.apk holds the first 500 bytes, and the client must
		// ask for "GET bytes=500-".
		try (DataOutputStream info = new DataOutputStream(new FileOutputStream(new File(dir, "update.apk.info")))) {
			info.writeInt(1);
			info.writeLong(half);
			info.writeLong(served.length);
			info.writeLong(served.length);
		}
		NetworkPlay.start("version.max=20000");
		update();
		assertArrayEquals(served, Files.readAllBytes(new File(dir, "update.apk").toPath()));
		assertTrue(logged("GET bytes=" + half + "-"));
		// No request from offset 0 shows that the partial file was kept.
		assertFalse(logged("GET bytes=0-"));
	}

	@Test
	public void updateNoGoesOnUnlessTheUpdateIsMandatory() throws Exception {
		NetworkPlay.start("version.max=20000");
		// With only version.max raised, the answer at 340,500 clears the dialog and reaches the
		// main menu.
		Launcher.step("340,500");
		assertNull(ScreenManager.getInstance().getTopOverlay());
		assertTrue(ScreenManager.getScene() instanceof MainMenuScene);
		NetworkPlay.stop();
		// Raising version.min as well changes the text, and the same answer then finishes the
		// activity.
		NetworkPlay.start("version.min=20000", "version.max=20000");
		assertEquals("您的版本过旧，是否立即更新？", NetworkPlay.popupText(ScreenManager.getInstance()));
		Launcher.step("340,500");
		assertTrue(Launcher.activity.isFinishing());
	}

	@Test
	public void startConfigGivesTheServersTheUuidAndWhatChanged() throws Exception {
		// Fixed starting values, so the log lines, the new device id and the session key can be
		// traced to this start.
		ClientInfo.deviceId = "0000000";
		GameConfig.sessionKey = "";
		LoginGameScene.lastUin = 0;
		NetworkPlay.start();
		// a start whose saved server list leads nowhere: the hall's list takes its place
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:" + NetworkPlay.server.httpPort() + "/");
		Launcher.idle(3000);
		// The "14" request carries the old id; afterwards the id is replaced, and the "3" and "8"
		// requests carry the new one.
		assertTrue(logged("14 0000000 "));
		assertNotEquals("0000000", ClientInfo.deviceId);
		for (String cmd : new String[] { "3 ", "8 " }) {
			assertTrue(cmd, logged(cmd + ClientInfo.deviceId + " "));
		}
		NetworkPlay.login("10001", "abc123");
		assertTrue(ScreenManager.getScene() instanceof NumberPanelScene);
		// The session key is set after login, apart from the scene change, so it is awaited before
		// the checks.
		NetworkPlay.waitFor(() -> GameConfig.sessionKey.startsWith("K"), 3000);
		assertTrue(logged("1 " + ClientInfo.deviceId + " 10001"));
		assertTrue(GameConfig.sessionKey.startsWith("K"));
	}

	@Test
	public void pushedMessagesOpenTheBrowserAndSendTheSms() throws Exception {
		// Each message setting has fields split by '|'; here one gives a link and the other an
		// SMS.
		NetworkPlay.start("message.1=L|Hall news|http://127.0.0.1:1/news|Open", "message.2=M|Greeting|10086,hello|Send");
		NetworkPlay.login("10001", "abc123");
		Launcher.idle(1500);
		// the icon gives the entries newest first: the SMS, then the link
		LoginJobsTest.steps("438,33", "wait:300", "140,500");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		NetworkPlay.waitFor(() -> sms.getLastSentTextMessageParams() != null, 2000);
		assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", sms.getLastSentTextMessageParams().getText());
		// The same steps again must reach the link entry, whose URL opens in the next started
		// activity.
		LoginJobsTest.steps("438,33", "wait:300", "140,500");
		assertTrue(shadowOf(Launcher.activity).getNextStartedActivity().getDataString().startsWith("http://127.0.0.1:1/news"));
	}

	@Test
	public void serverEventsAreAnsweredAndEndTheSession() throws Exception {
		NetworkPlay.start("ping=300");
		NetworkPlay.login("10001", "abc123");
		// speedAnswers collects the client's replies to the server's checks, sent every 300 ms
		// under ping=300.
		NetworkPlay.waitFor(() -> !NetworkPlay.server.speedAnswers.isEmpty(), 3000);
		assertFalse(NetworkPlay.server.speedAnswers.isEmpty());
		// the same account logs in elsewhere: the stand-in tells the first connection (411 type 2)
		try (Socket other = new Socket("127.0.0.1", NetworkPlay.server.socketPort())) {
			other.getOutputStream().write(new EnterTableCSMsg(10001, PasswordEncoder.encode("abc123"), (short) 0).encode());
			NetworkPlay.waitFor(() -> NetworkPlay.popupText() != null, 3000);
			assertEquals("您的号码可能有重复登录情况,建议退出游戏重新登录.", NetworkPlay.popupText());
		}
		// After the popup, the server stops, and the client must fall back to the login scene
		// within 3 s.
		Launcher.step("240,520");
		NetworkPlay.server.stop();
		NetworkPlay.waitFor(() -> ScreenManager.getScene() instanceof LoginGameScene, 3000);
		assertTrue(ScreenManager.getScene() instanceof LoginGameScene);
	}

	@Test
	public void aMinuteWithoutPacketsLogsOut() throws Exception {
		NetworkPlay.start("ping=600000");
		NetworkPlay.login("10001", "abc123");
		// lastTime 61 s in the past is more than a minute without packets. ping=600000 keeps the
		// server quiet, and 500 ms of idle time lets the client notice and log out.
		GameConfig.lastTime = System.currentTimeMillis() - 61000;
		Launcher.idle(500);
		assertEquals("网络连接已断开，请重新登录。", NetworkPlay.popupText());
	}
}
