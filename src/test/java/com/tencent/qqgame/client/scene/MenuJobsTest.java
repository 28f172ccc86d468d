/*
 * Checks the two ways the game starts, standalone and hosted, and the main menu's help and exit,
 * by starting the Launcher, letting it idle and tapping fixed points on the 480x800 screen. Every
 * start points at loopback port 1, where no server is expected to answer, so only the client's own
 * steps take place. A standalone start shows LoginScene and a hosted one StartScene, and both must
 * reach MainMenuScene after 3 seconds of idling. No NetworkPlay session is started here, so the
 * class has no @After.
 */
package com.tencent.qqgame.client.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.net.HttpTaskManager;
import com.tencent.qqgame.net.ServerConnection;
import com.tencent.qqgame.ui.widget.ScreenManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

/** The start, standalone and hosted, the help and the exit, as the launcher drives them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobsTest {
	/**
	 * Nothing listens on port 1; the standalone test only checks that this address is kept as the
	 * hall URL.
	 */
	static final String HALL = "http://127.0.0.1:1/";

	@Test
	public void standaloneStartReachesTheMenuWithTheSavedHall() {
		Launcher.start(false, "127.0.0.1:1", HALL);
		assertTrue(ScreenManager.getScene() instanceof LoginScene);
		// Three idle seconds are enough for the start screen to give way to the main menu with no
		// tap.
		Launcher.idle(3000);
		assertTrue(ScreenManager.getScene() instanceof MainMenuScene);
		assertEquals(HALL, HttpTaskManager.gameHallUrl);
	}

	@Test
	public void hostedStartNotifiesTheHallAndReachesTheMenu() {
		Launcher.start(true, "127.0.0.1:1", HALL);
		assertTrue(ScreenManager.getScene() instanceof StartScene);
		Launcher.idle(3000);
		assertTrue(ScreenManager.getScene() instanceof MainMenuScene);
		// The hosted start's notice is the first broadcast sent, hence index 0, and it carries
		// KEY_ID 3.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.tencent.qqgame.gamenotification", sent.getAction());
		assertEquals(3, sent.getIntExtra("KEY_ID", 0));
		// A hosted start leaves these globals set: server index 1, app version 10300 and debug
		// mode on.
		assertEquals(1, ServerConnection.defaultServerIndex);
		assertEquals(10300, GameConfig.appVersion);
		assertTrue(ScreenManager.getInstance().isDebug());
	}

	@Test
	public void helpSwitchesItsTabsAndOpensTheLinkWithTheSessionKey() throws Exception {
		Launcher.start(false, "127.0.0.1:1", HALL);
		Launcher.idle(3000);
		// Set before the help opens, so the link tapped below ends with this key.
		GameConfig.sessionKey = "KEY42";
		Launcher.step("240,535");
		Launcher.idle(500);
		LoadingScene help = (LoadingScene) ScreenManager.getScene().getTopOverlay();
		// The help opens on tab 1; the tap at 240,138 switches to tab 0, and each tab's first line
		// of text is checked.
		assertEquals(1, help.currentIndex);
		assertTrue(help.items[0].getLayout().getLines()[0].startsWith("Tap two blocks"));
		Launcher.step("240,138");
		assertEquals(0, help.currentIndex);
		assertTrue(help.items[1].getLayout().getLines()[0].startsWith("Clear the board"));
		// a phone whose browser is another app's
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName other = new ComponentName("other.browser", "other.browser.View");
		apps.addActivityIfNotPresent(other);
		// The filter takes ACTION_VIEW with the DEFAULT category and the http scheme, which an
		// implicit http view intent needs to resolve.
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		apps.addIntentFilterForActivity(other, view);
		Launcher.step("110,318");
		// The shadow records the started intent, so the link's action and full URL can be read
		// back.
		Intent browser = shadowOf(Launcher.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://hall.example/i/226/KEY42", browser.getDataString());
	}

	@Test
	public void exitAsksFirstThenFinishes() {
		Launcher.start(false, "127.0.0.1:1", HALL);
		Launcher.idle(3000);
		// 240,635 opens the exit question as one overlay; 340,500 answers no, which removes it and
		// leaves the activity running.
		Launcher.step("240,635");
		assertEquals(1, ScreenManager.getScene().getOverlayCount());
		Launcher.step("340,500");
		assertNull(ScreenManager.getScene().getTopOverlay());
		assertFalse(Launcher.activity.isFinishing());
		// Key code 4 is Android's BACK key; after it, the yes point 140,500 finishes the activity.
		Launcher.step("key:4");
		Launcher.step("140,500");
		assertTrue(Launcher.activity.isFinishing());
	}
}
