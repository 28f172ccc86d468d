/*
 * Starts a StandInServer in this process with default accounts and the caller's settings, then
 * starts the program through Launcher, pointed at the server's two ports. login, toTable and
 * waitFor drive the screens with taps and reflection. stop must run between tests so that one
 * test's socket and paused flag do not reach the next, since the server field is shared static
 * state.
 */
package com.tencent.qqgame.client;

import com.tencent.qqgame.client.scene.GaugeScene;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.ui.widget.EditBox;
import com.tencent.qqgame.ui.widget.ScreenManager;

import java.lang.reflect.Field;
import java.util.Properties;

import standin.StandInServer;

/** Plays the program against the stand-in servers, started in-process on free ports. */
public class NetworkPlay {
	public static StandInServer server;

	/** The stand-in with the given settings ("key=value"), then the program pointed at it. */
	public static StandInServer start(String... settings) throws Exception {
		return start(false, settings);
	}

	/** The same, with the program started as the hall does when hosted. */
	public static StandInServer start(boolean hosted, String... settings) throws Exception {
		Properties p = new Properties();
		p.setProperty("account.10001", "abc123");
		p.setProperty("account.10002", "code99*");
		p.setProperty("zone.refuse.3", "103");
		p.setProperty("update.file", "stubs/server/update.apk");
		// hall stamps newer than any an earlier start left in the program
		p.setProperty("stamp", String.valueOf(System.currentTimeMillis() / 1000));
		for (String s : settings) {
			// Each setting is split at its first '=', so a value may hold '=' and a later setting
			// overrides a default; a setting without '=' throws.
			p.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
		}
		// The hall announces the socket port as a signed short, so both ports stay below 32768.
		for (server = null; server == null;) {
			// Picks even ports from 20000 to 29998, with port+1 for HTTP at most 29999; if a pair
			// is already taken, the constructor throws IOException and another pair is tried.
			int port = 20000 + new java.util.Random().nextInt(5000) * 2;
			try {
				server = new StandInServer(port, port + 1, p);
			} catch (java.io.IOException taken) {
			}
		}
		Launcher.start(hosted, "127.0.0.1:" + server.socketPort(), "http://127.0.0.1:" + server.httpPort() + "/");
		// The program runs for three seconds before callers act.
		Launcher.idle(3000);
		return server;
	}

	/**
	 * Ends the play: the program's socket first, so the stand-in's goodbye (101) reaches no later
	 * test, and the logged-in watchdog off, as a new process would start.
	 */
	public static void stop() {
		if (server != null) {
			com.tencent.qqgame.client.scene.GameSession.getSession().closeSocketCenter();
			com.tencent.qqgame.core.config.GameConfig.paused = false;
			server.stop();
			// Clearing the field makes a second stop do nothing.
			server = null;
		}
	}

	/** The login screen (from the menu if need be), the account and password put in its fields, then login. */
	public static void login(String uin, String password) throws Exception {
		if (!(ScreenManager.getScene() instanceof LoginGameScene)) {
			Launcher.step("240,335");
		}
		// Reflection reads the scene's private fields, so the current scene must be a
		// LoginGameScene here.
		field("accountInput").setText(uin);
		field("passwordInput").setText(password);
		Launcher.step("240,575");
		// Leaving GaugeScene marks the login as answered, success or not; after 6 seconds the wait
		// returns regardless.
		waitFor(() -> !(ScreenManager.getScene() instanceof GaugeScene), 6000);
	}

	/** Runs the program until the condition holds, at most ms. */
	public static void waitFor(java.util.function.BooleanSupplier condition, long ms) {
		// The condition is checked before each 100 ms run, so a true condition returns at once,
		// and ms 6000 allows 60 runs.
		for (long t = 0; t < ms && !condition.getAsBoolean(); t += 100) {
			Launcher.idle(100);
		}
	}

	/** Login, then the first zone and the table. */
	public static void toTable() throws Exception {
		// This account is one that start's defaults define.
		login("10001", "abc123");
		Launcher.step("190,235");
		waitFor(() -> ScreenManager.getScene() instanceof com.tencent.qqgame.client.table.TableScreen, 6000);
		Launcher.idle(300);
	}

	/** An input box of the login screen on show. */
	public static EditBox field(String name) throws Exception {
		Field f = LoginGameScene.class.getDeclaredField(name);
		f.setAccessible(true);
		return (EditBox) f.get(ScreenManager.getScene());
	}

	/** The text of the popup on top of the current scene. */
	public static String popupText() {
		return popupText(ScreenManager.getScene());
	}

	/** The text of the popup on top of the given component. */
	public static String popupText(com.tencent.qqgame.ui.widget.Component owner) {
		com.tencent.qqgame.ui.widget.Component popup = owner.getTopOverlay();
		// The popup's last child is read as a TextFieldWidget; the result is null when nothing
		// overlays the owner.
		return popup == null ? null : ((com.tencent.qqgame.ui.widget.TextFieldWidget) popup.getChild(popup.getChildCount() - 1)).getText();
	}
}
