/*
 * Drives the login flow through Launcher taps at fixed screen points and checks the scenes, field
 * texts, saved accounts and broadcasts that result. The taps only hit their targets on the 480x800
 * screen that @Config sets, with native graphics so the widgets lay out as on a device. Most tests
 * start a NetworkPlay session first and talk to the server that NetworkPlay.server holds; the
 * @After stops it. State carries between steps through statics such as AccountManager's instance
 * and GameSession.loginInfo, which the tests read directly or reset by reflection.
 */
package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.client.NetworkPlay;
import com.tencent.qqgame.client.account.AccountManager;
import com.tencent.qqgame.core.util.PasswordEncoder;
import com.tencent.qqgame.ui.widget.EditBox;
import com.tencent.qqgame.ui.widget.ScreenManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The login screen, the verify code, the phone account and the hall notices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {
	// the number pad's keys 1 and 0 and its OK; the letter layout's a, b, c, shift, backspace,
	// the symbols key, then the symbol layout's 1, 2, 3 and its OK
	static final String PAD_1 = "82,520", PAD_0 = "240,760", PAD_OK = "82,760";
	static final String A = "47,600", B = "287,680", C = "191,680", SHIFT = "47,680", DEL = "431,680";
	static final String SYM = "431,760", SYM_1 = "23,520", SYM_2 = "71,520", SYM_3 = "119,520", SYM_OK = "71,760";
	/**
	 * Both keys belong to the symbol layout; the first test uses them to erase the typed password
	 * and return to letters.
	 */
	static final String SYM_DEL = "23,760", ABC = "455,760";

	/**
	 * Runs after every test, a failed one too, so what NetworkPlay.start set up does not reach the
	 * next test.
	 */
	@After
	public void stop() {
		NetworkPlay.stop();
	}

	/**
	 * Taps the points in the given order, each one through Launcher.step; an empty list taps
	 * nothing.
	 */
	static void steps(String... steps) {
		for (String s : steps) {
			Launcher.step(s);
		}
	}

	@Test
	public void typedLoginIsKeptAndTheNextStartLogsInByItself() throws Exception {
		NetworkPlay.start();
		Launcher.step("240,335");
		// With both fields still empty, the login point must answer with the "account cannot be
		// empty" popup rather than a request.
		Launcher.step("240,575");
		assertEquals("对不起，账户不能为空!", NetworkPlay.popupText());
		// 200,248 opens the account box, and the pad keys 1, 0, 0, 0, 1 then OK type 10001.
		steps("240,520", "200,248", PAD_1, PAD_0, PAD_0, PAD_0, PAD_1, PAD_OK);
		// Shift works as a toggle: on before B and off again before C, so the keys give a, B, c,
		// c; DEL drops one c, and the symbol layout adds 123 to make aBc123.
		steps("200,348", A, SHIFT, B, SHIFT, C, C, DEL, SYM, SYM_1, SYM_2, SYM_3);
		assertEquals("10001", NetworkPlay.field("accountInput").getText());
		assertEquals("aBc123", NetworkPlay.field("passwordInput").getText());
		// getText keeps the plain password while the drawn layout shows one star per character,
		// six here.
		assertEquals("******", NetworkPlay.field("passwordInput").getLayout().getText());
		// closed, the box shows the saved-password mark; opened again, the typed text
		steps(SYM_OK, "200,348", SYM_DEL, SYM_DEL, SYM_DEL, SYM_DEL, SYM_DEL, ABC, B, C, SYM, SYM_1, SYM_2, SYM_3, SYM_OK);
		// The confirmed password lands in GameSession.loginInfo.extra, which is read here without
		// going through the widget.
		assertEquals("abc123", GameSession.loginInfo.extra);
		Launcher.step("240,575");
		// The login answer arrives over the socket after the tap, so the test polls for the number
		// panel for up to 6 seconds.
		NetworkPlay.waitFor(() -> ScreenManager.getScene() instanceof NumberPanelScene, 6000);
		assertTrue(ScreenManager.getScene() instanceof NumberPanelScene);
		// A second standalone start on the same server's ports; the account saved by the login
		// above must still be there.
		Launcher.start(false, "127.0.0.1:" + NetworkPlay.server.socketPort(), "http://127.0.0.1:" + NetworkPlay.server.httpPort() + "/");
		Launcher.idle(3000);
		// No account or password is typed this time: the saved login alone must reach the number
		// panel.
		Launcher.step("240,335");
		NetworkPlay.waitFor(() -> ScreenManager.getScene() instanceof NumberPanelScene, 6000);
		assertTrue(ScreenManager.getScene() instanceof NumberPanelScene);
	}

	@Test
	public void historyPicksAnAccountAndDeletesOnlyWhenConfirmed() throws Exception {
		NetworkPlay.start();
		// Added in this order, 10001 is the last account added, and it is the one the login screen
		// shows first.
		for (long uin : new long[] { 10003, 10002, 10001 }) {
			AccountManager.getInstance().addOrUpdateAccount(uin, true, false, true,
					PasswordEncoder.encode("abc123"), 0, "", false, (short) -1, true);
		}
		Launcher.step("240,335");
		assertEquals("10001", NetworkPlay.field("accountInput").getText());
		steps("392,248", "120,424");
		assertEquals("10003", NetworkPlay.field("accountInput").getText());
		// For a saved password the box holds the six-star mark itself, unlike the typed password
		// above, whose getText gave the plain text.
		assertEquals("******", NetworkPlay.field("passwordInput").getText());
		// the second row's delete: no keeps it, yes removes it for good
		steps("392,248", "381,368", "340,500");
		// Answering no leaves all three accounts.
		assertEquals(3, AccountManager.getInstance().getUinStrings().length);
		steps("392,248", "381,368", "140,500");
		// Reloading from storage makes the check cover what was persisted, not only the list in
		// memory; 10002, the second row, is the one gone.
		AccountManager.getInstance().loadAccountsFromRms();
		assertArrayEquals(new String[] { "10001", "10003" }, AccountManager.getInstance().getUinStrings());
		// auto login saves the password too; not saving it turns auto login off
		Launcher.step("340,445");
		assertTrue(AccountManager.getInstance().findByUin(10001).autoLogin);
		Launcher.step("150,445");
		assertFalse(AccountManager.getInstance().findByUin(10001).savePwd);
		assertFalse(AccountManager.getInstance().findByUin(10001).autoLogin);
		// The point 110,730 leaves the login screen for the main menu.
		Launcher.step("110,730");
		assertTrue(ScreenManager.getScene() instanceof MainMenuScene);
	}

	@Test
	public void verifyCodeGoesOnWhenRightAndGivesANewImageWhenWrong() throws Exception {
		NetworkPlay.start();
		// For 10002 the server asks for a verify code, so the login stops on VerifyCodeScene
		// instead of the number panel.
		NetworkPlay.login("10002", "code99");
		assertTrue(ScreenManager.getScene() instanceof VerifyCodeScene);
		// The code box is a private field, so the test sets its text through reflection rather
		// than through the keyboard.
		Field input = VerifyCodeScene.class.getDeclaredField("inputField");
		input.setAccessible(true);
		((EditBox) input.get(ScreenManager.getScene())).setText("x");
		Launcher.step("140,590");
		// Leaves time for the server's wrong-code answer to arrive before the popup is read.
		Launcher.idle(500);
		assertEquals("验证码输入错误, 请重新输入", NetworkPlay.popupText());
		Launcher.step("240,520");
		// a tap on the image asks for a new one; cancel goes back to the login screen
		String shown = NetworkPlay.server.verifyCode;
		Launcher.step("240,280");
		NetworkPlay.waitFor(() -> NetworkPlay.server.verifyCode != shown, 3000);
		assertNotSame(shown, NetworkPlay.server.verifyCode);
		Launcher.idle(500);
		Launcher.step("340,590");
		assertTrue(ScreenManager.getScene() instanceof LoginGameScene);
		NetworkPlay.login("10002", "code99");
		// new images asked for use up no attempt
		for (int i = 0; i < 6; i++) {
			String before = NetworkPlay.server.verifyCode;
			Launcher.step("240,280");
			// Each round waits for a new code and for the verify scene again, so the next tap
			// lands on a fresh image.
			NetworkPlay.waitFor(() -> NetworkPlay.server.verifyCode != before && ScreenManager.getScene() instanceof VerifyCodeScene, 3000);
		}
		((EditBox) input.get(ScreenManager.getScene())).setText(NetworkPlay.server.verifyCode);
		Launcher.step("140,590");
		NetworkPlay.waitFor(() -> ScreenManager.getScene() instanceof NumberPanelScene, 6000);
		assertTrue(ScreenManager.getScene() instanceof NumberPanelScene);
	}

	@Test
	public void phoneAccountFillsTheLoginOnlyWhenTheServiceAnswers() throws Exception {
		// a new process, which knows no account yet
		Field accounts = AccountManager.class.getDeclaredField("instance");
		// With the static instance set to null, the next getInstance builds a fresh AccountManager
		// that has loaded no accounts.
		accounts.setAccessible(true);
		accounts.set(null, null);
		// Port 1 on loopback, so no game server or hall answers during this test.
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
		LoginScene start = (LoginScene) ScreenManager.getScene();
		// this machine has no account service: the proxy's failure answer, after its retries,
		// releases the engine and leaves no account
		NetworkPlay.waitFor(() -> !ShadowLog.getLogsForTag("AmActivity").isEmpty(), 10000);
		assertEquals("Return Code:1004", ShadowLog.getLogsForTag("AmActivity").get(0).msg);
		// One unbound connection means the service connection was released after the failure.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
		// With no account known, the list of uins is null, not an empty array.
		assertNull(AccountManager.getInstance().getUinStrings());
		// Builds the Bundle that a successful account service answer carries: ret 0, the main user
		// and the password bytes, and hands it straight to the listener of the start scene.
		Bundle answer = new Bundle();
		answer.putInt("ret", 0);
		answer.putString("mainUser", "10005");
		answer.putByteArray("pwd", new byte[] { 1, 2, 3 });
		new MainAccountListener(start).onGetMainAccountResult(answer);
		Launcher.step("240,335");
		assertEquals("10005", NetworkPlay.field("accountInput").getText());
		assertEquals("******", NetworkPlay.field("passwordInput").getText());
		// The password bytes are stored exactly as the answer gave them.
		assertArrayEquals(new byte[] { 1, 2, 3 }, AccountManager.getInstance().findByUin(10005).pwdBytes);
	}

	@Test
	public void hostedLoginNoticesTheHall() throws Exception {
		NetworkPlay.start(true);
		NetworkPlay.login("10001", "abc123");
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast is read because a hosted start sends an earlier hall notice (KEY_ID
		// 3, as MenuJobsTest checks); the login notice is KEY_ID 1.
		Intent notice = sent.get(sent.size() - 1);
		assertEquals("com.tencent.qqgame.gamenotification", notice.getAction());
		assertEquals(1, notice.getIntExtra("KEY_ID", 0));
		assertEquals(10001L, notice.getLongExtra("KEY_LOGIN_ACCOUNT", 0));
		assertArrayEquals(PasswordEncoder.encode("abc123"), notice.getByteArrayExtra("KEY_LOGIN_PWD"));
		assertTrue(notice.getBooleanExtra("KEY_SAVE_PWD", false));
	}
}
