/*
 * Checks the table's side features against the server that NetworkPlay runs: chat through
 * ChatWindow, the player dialog and kicking, the table menu, and SettingsManager values that must
 * last across a new start. Each test reaches a table with NetworkPlay.toTable, drives taps and key
 * presses through Launcher (key:4 is Android's Back key code), and inspects the overlays. table
 * reads the current GameScene, and texts joins a component's text widgets. Private fields are
 * reached by reflection where no accessor exists, and @After stops the server.
 */
package com.tencent.qqgame.client.findsame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.client.NetworkPlay;
import com.tencent.qqgame.client.scene.ChatWindow;
import com.tencent.qqgame.client.scene.NumberPanelScene;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.InputBox;
import com.tencent.qqgame.ui.widget.ItemList;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.TextFieldWidget;
import com.tencent.qqgame.ui.widget.TextWidget;
import com.tencent.qqgame.util.SettingsManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Chat, player info and kick, the table menu and the settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TableJobsTest {
	@After
	public void stop() {
		NetworkPlay.stop();
	}

	static GameScene table() {
		return (GameScene) ScreenManager.getScene();
	}

	@Test
	public void aChatLineComesBackOverTheSeatAndInTheMessages() throws Exception {
		NetworkPlay.start();
		NetworkPlay.toTable();
		// Clearing first leaves only this test's line in the messages, so item 0 can be checked.
		ChatWindow.clearMessages();
		Launcher.step("172,728");
		assertTrue(table().getTopOverlay() instanceof ChatWindow);
		// two inserts queued together both land
		Field input = ChatWindow.class.getDeclaredField("chatInput");
		input.setAccessible(true);
		// chatInput is private, so reflection fetches the InputBox from the open ChatWindow.
		InputBox box = (InputBox) input.get(table().getTopOverlay());
		box.insertEditorText("a");
		box.insertEditorText("b");
		// 100 ms of idle time lets both queued inserts apply in order, giving "ab".
		Launcher.idle(100);
		assertEquals("ab", box.getEditorText());
		Launcher.step("240,232");
		Launcher.step("400,675");
		Launcher.idle(800);
		// the line shows whole in its bubble
		assertArrayEquals(new String[] { "Hello!" }, ((TextFieldWidget) table().widgets[0].getChild(0)).getLayout().getLines());
		Launcher.step("380,165");
		// The messages list is the overlay's child at index 3, and the text sits in the second
		// child of its first item.
		ItemList messages = (ItemList) table().getTopOverlay().getChild(3);
		assertEquals("Hello!", ((TextWidget) messages.getItems()[0].getChild(1)).getText());
	}

	/**
	 * Joins the text of each direct TextWidget child, each followed by '|', for example
	 * "积分:0|胜率:0%|". Nested widgets are not visited, so contains only sees the dialog's own texts.
	 */
	static String texts(Component c) {
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < c.getChildCount(); i++) {
			if (c.getChild(i) instanceof TextWidget) {
				all.append(((TextWidget) c.getChild(i)).getText()).append('|');
			}
		}
		return all.toString();
	}

	@Test
	public void thePlayerDialogShowsTheValuesAndKicks() throws Exception {
		NetworkPlay.start();
		NetworkPlay.toTable();
		Launcher.step("307,62");
		DialogWidget dialog = (DialogWidget) table().getTopOverlay();
		assertEquals(3, dialog.getLayer().parentIndex);
		String shown = texts(dialog);
		// The joined texts are passed as the failure message, so a failed check shows what the
		// dialog held.
		assertTrue(shown, shown.contains("Q  Q:" + table().seats[1].info.userId));
		assertTrue(shown, shown.contains("积分:0"));
		assertTrue(shown, shown.contains("胜率:0%"));
		Launcher.step("140,565");
		Launcher.idle(800);
		// After the kick, seat 1 is empty and the popup names the player who left.
		assertNull(table().seats[1]);
		assertEquals("Computer left the table", NetworkPlay.popupText());
		// ready and alone, no countdown runs: Back leaves the own player's dialog open and a tap outside still closes it
		Launcher.step("240,500");
		Launcher.step("430,778");
		Launcher.idle(1000);
		Launcher.step("143,62");
		dialog = (DialogWidget) table().getTopOverlay();
		Launcher.step("key:4");
		// assertSame shows that Back kept the same dialog on top; assertNotSame after the outside
		// tap shows it was removed or replaced.
		assertSame(dialog, table().getTopOverlay());
		Launcher.step("240,700");
		assertNotSame(dialog, table().getTopOverlay());
	}

	@Test
	public void kickIsRefusedWithoutTheFlag() throws Exception {
		// flags.10001=0 leaves uin 10001 without the kick flag: button 0 is disabled, and tapping
		// it leaves seat 1 occupied.
		NetworkPlay.start("flags.10001=0");
		NetworkPlay.toTable();
		Launcher.step("307,62");
		assertFalse(((DialogWidget) table().getTopOverlay()).getPressableById(0).enabled);
		Launcher.step("140,565");
		Launcher.idle(500);
		assertNotNull(table().seats[1]);
	}

	@Test
	public void kickIsRefusedDuringARound() throws Exception {
		NetworkPlay.start("computer.pace=60000", "computer.item=60000");
		NetworkPlay.toTable();
		// The tap that starts a round in NetworkJobsTest.startRound; during the round the kick
		// button is disabled.
		Launcher.step("240,400");
		Launcher.idle(1000);
		Launcher.step("307,62");
		DialogWidget dialog = (DialogWidget) table().getTopOverlay();
		assertFalse(dialog.getPressableById(0).enabled);
		// a tap outside closes it
		Launcher.step("240,700");
		assertNotSame(dialog, table().getTopOverlay());
	}

	@Test
	public void theMenuChangesTableReturnsToTheZonesAndExits() throws Exception {
		NetworkPlay.start();
		NetworkPlay.toTable();
		// the reply's table id lands in gameType
		int first = TableScreen.gameType;
		Launcher.step("36,728");
		Launcher.step("240,370");
		// This menu choice closes the menu and leaves no overlay on the table.
		assertNull(table().getTopOverlay());
		Launcher.step("36,728");
		Launcher.step("240,300");
		Launcher.idle(1500);
		assertTrue(ScreenManager.getScene() instanceof GameScene);
		// The new table must carry a different gameType than the first.
		assertTrue(TableScreen.gameType != first);
		Launcher.step("36,728");
		Launcher.step("240,530");
		assertTrue(ScreenManager.getScene() instanceof NumberPanelScene);
		Launcher.step("190,235");
		Launcher.idle(1500);
		Launcher.step("key:4");
		Launcher.step("240,440");
		Launcher.step("150,500");
		// From the zone list, Back and two taps leave the activity finishing.
		assertTrue(Launcher.activity.isFinishing());
	}

	@Test
	public void settingsAreAppliedKeptAndOpenEverywhere() throws Exception {
		// each start of the program, as in a new process, has a new settings object
		Field instance = SettingsManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static instance makes getInstance build a new object, which must read the
		// saved values.
		instance.set(null, null);
		NetworkPlay.start();
		Launcher.step("240,335");
		Launcher.step("370,730");
		assertTrue(ScreenManager.getScene().getTopOverlay() instanceof SettingScene);
		// Vibration is on after the reset, and the tap at 240,368 turns it off.
		assertTrue(SettingsManager.getInstance().getVibrate());
		Launcher.step("240,368");
		assertFalse(SettingsManager.getInstance().getVibrate());
		Launcher.step("drag:200,280,420,280");
		float light = SettingsManager.getInstance().getLight();
		// Brightness is 0.2 + 0.8 × light, so the lowest light still gives 0.2; for example, light
		// 0.5 gives 0.6.
		assertEquals(0.2f + 0.8f * light, Launcher.activity.getWindow().getAttributes().screenBrightness, 0.001f);
		Launcher.step("key:4");
		// a new start of the program finds them again
		instance.set(null, null);
		// The new start points at the running server's socket and HTTP ports, so the later login
		// succeeds.
		Launcher.start(false, "127.0.0.1:" + NetworkPlay.server.socketPort(), "http://127.0.0.1:" + NetworkPlay.server.httpPort() + "/");
		Launcher.idle(3000);
		assertFalse(SettingsManager.getInstance().getVibrate());
		assertEquals(light, SettingsManager.getInstance().getLight(), 0.001f);
		NetworkPlay.login("10001", "abc123");
		Launcher.step("370,730");
		assertTrue(ScreenManager.getScene().getTopOverlay() instanceof SettingScene);
		Launcher.step("key:4");
		Launcher.step("190,235");
		Launcher.idle(1500);
		Launcher.step("104,728");
		assertTrue(table().getTopOverlay() instanceof SettingScene);
		// the next test starts as a new process would
		instance.set(null, null);
	}
}
