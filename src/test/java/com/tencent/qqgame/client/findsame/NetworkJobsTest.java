/*
 * Runs network play end to end against the server that NetworkPlay.start runs, optionally given
 * key=value settings. Each test logs in, or jumps to a table with NetworkPlay.toTable. It then
 * feeds taps, idle time and drags through Launcher and checks the current scene, the popup text
 * and the GameScene's seats, pairsLeft and overlays. NetworkPlay.server also keeps what the client
 * sent, such as gameOps, so a test can check what was reported. startRound gathers the shared
 * steps up to a running round, and the @After hook stops the server after every test.
 */
package com.tencent.qqgame.client.findsame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.client.NetworkPlay;
import com.tencent.qqgame.client.scene.LoginGameScene;
import com.tencent.qqgame.client.scene.NumberPanelScene;
import com.tencent.qqgame.ui.widget.ScreenManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Login, zone list, table and a round against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkJobsTest {
	@After
	public void stop() {
		// Runs after failed tests too, so a server from one test cannot answer the next.
		NetworkPlay.stop();
	}

	@Test
	public void loginReachesTheZoneListAndAWrongPasswordShowsItsText() throws Exception {
		NetworkPlay.start();
		NetworkPlay.login("10001", "wrong");
		// A refused password keeps the client on the login scene, with the server's refusal text
		// in the popup.
		assertTrue(ScreenManager.getScene() instanceof LoginGameScene);
		assertEquals("QQ密码错误,请检查密码与QQ号是否输入正确!", NetworkPlay.popupText());
		Launcher.step("240,520");
		NetworkPlay.login("10001", "abc123");
		assertTrue(ScreenManager.getScene() instanceof NumberPanelScene);
	}

	@Test
	public void zonesGiveATableAndARefusedZoneItsText() throws Exception {
		NetworkPlay.start();
		NetworkPlay.login("10001", "abc123");
		// Per the test's name, this zone is refused; a second of idle time lets the reply arrive
		// before its popup text is read.
		Launcher.step("190,435");
		Launcher.idle(1000);
		assertEquals("所选分区已满，请重新选择分区进入或稍后再试.", NetworkPlay.popupText());
		Launcher.step("240,520");
		Launcher.step("190,235");
		Launcher.idle(1500);
		// The cast holds only if the second zone choice opened a table: seat 0 holds the logged-in
		// uin and seat 1 the computer player.
		GameScene table = (GameScene) ScreenManager.getScene();
		assertEquals(10001, table.seats[0].info.userId);
		assertEquals("Computer", table.seats[1].info.nickname);
	}

	@Test
	public void readyStartsTheRoundWithTheServersBoard() throws Exception {
		NetworkPlay.start("computer.pace=60000");
		NetworkPlay.toTable();
		GameScene table = (GameScene) ScreenManager.getScene();
		// Seat 1 status 3 before the round is the same value TableRulesTest sees after its event
		// 5.
		assertEquals(3, table.seats[1].info.status);
		Launcher.step("240,400");
		Launcher.idle(1500);
		// isGamePaused is true while the round runs, as the loop in clearingTheBoard relies on;
		// pairsLeft[0] starts at 64 and falls by two per match.
		assertTrue(table.isGamePaused());
		assertEquals(64, table.pairsLeft[0]);
	}

	@Test
	public void notStartingInTimeLeavesTheSeat() throws Exception {
		NetworkPlay.start();
		NetworkPlay.toTable();
		Launcher.idle(10500);
		assertEquals("对不起，由于您长时间没有开始，服务器请您离开座位!", NetworkPlay.popupText());
		Launcher.step("340,500");
		assertTrue(ScreenManager.getScene() instanceof NumberPanelScene);
	}

	/**
	 * Shared setup: the settings go to NetworkPlay.start, the tap at 240,400 at the table starts
	 * the round (as readyStartsTheRoundWithTheServersBoard checks), and 1.5 s of idle time lets
	 * the start arrive before the scene is returned.
	 */
	static GameScene startRound(String... settings) throws Exception {
		NetworkPlay.start(settings);
		NetworkPlay.toTable();
		Launcher.step("240,400");
		Launcher.idle(1500);
		return (GameScene) ScreenManager.getScene();
	}

	@Test
	public void aRoundReportsMatchesAndItemsAndShowsTheOpponent() throws Exception {
		GameScene g = startRound("computer.pace=1000", "computer.item=3000");
		// match gives the first joinable pair in row order, and cell turns each grid position into
		// tap coordinates.
		int[] match = PracticeTest.match(g);
		Launcher.step(PracticeTest.cell(match[0], match[1]));
		Launcher.step(PracticeTest.cell(match[2], match[3]));
		Launcher.step("310,728");
		Launcher.idle(3000);
		// gameOps holds the operation codes the client sent to the server; the test only requires
		// that 3 and 17 are among them.
		assertTrue(NetworkPlay.server.gameOps.contains(3));
		assertTrue(NetworkPlay.server.gameOps.contains(17));
		// pairsLeft[1] is the opponent's side, below 64 once the computer has matched;
		// pendingProps must hold an item that arrived during the round.
		assertTrue(g.pairsLeft[1] < 64);
		assertFalse(g.pendingProps.isEmpty());
	}

	@Test
	public void theOpponentFinishingFirstLosesTheRoundWithTheServersScore() throws Exception {
		GameScene g = startRound("computer.pace=100", "computer.item=60000");
		Launcher.idle(4000);
		assertTrue(g.getTopOverlay() instanceof TableBackKeyHandler);
		// the loss frame for the opponent finishing first
		assertEquals(1, ((TableBackKeyHandler) g.getTopOverlay()).getPressableById(4).getCurrentIndex());
		// score equals scoreDelta, so the account's total before this round was zero.
		assertEquals(-10, g.seats[0].info.scoreDelta);
		assertEquals(-10, g.seats[0].info.score);
	}

	@Test
	public void clearingTheBoardWinsAndTheNextTableShowsTheWinRate() throws Exception {
		GameScene g = startRound("computer.pace=60000", "computer.item=60000");
		// At most 60 passes, more than the 32 matches that empty a 64-block board. The loop ends
		// once isGamePaused turns false, and a pass with no joinable pair taps nothing.
		for (int n = 0; n < 60 && g.isGamePaused(); n++) {
			int[] match = PracticeTest.match(g);
			if (match != null) {
				Launcher.step(PracticeTest.cell(match[0], match[1]));
				Launcher.step(PracticeTest.cell(match[2], match[3]));
			}
		}
		Launcher.idle(1500);
		// the win frame for a cleared board
		assertEquals(0, ((TableBackKeyHandler) g.getTopOverlay()).getPressableById(4).getCurrentIndex());
		// These are the same taps at 36,728 then 240,300 that theMenuChangesTable uses to change
		// table. Then 143,62 opens the own player's dialog, whose texts must show the full win
		// rate.
		Launcher.step("240,400");
		Launcher.step("36,728");
		Launcher.step("240,300");
		Launcher.idle(1500);
		Launcher.step("143,62");
		assertTrue(TableJobsTest.texts(TableJobsTest.table().getTopOverlay()).contains("胜率:100%"));
	}

	@Test
	public void timeUpIsReportedAndLost() throws Exception {
		GameScene g = startRound("computer.pace=60000", "computer.item=60000");
		// Moving roundStart 31 s back makes the round's clock read past thirty seconds on the next
		// tick, without real waiting.
		g.roundStart -= 31000;
		Launcher.idle(1500);
		// Code 7 must be among those sent once time ran out. Frame 4 of pressable 4 differs from
		// the 0 and 1 seen for a win and a loss above.
		assertTrue(NetworkPlay.server.gameOps.contains(7));
		assertEquals(4, ((TableBackKeyHandler) g.getTopOverlay()).getPressableById(4).getCurrentIndex());
		assertEquals(-10, g.seats[0].info.scoreDelta);
	}

	@Test
	public void aServerThatRefusesConnectionsEndsInTheNetworkError() throws Exception {
		// No server is started here and both addresses use port 1, so the login must end in the
		// network error text while the login scene stays.
		NetworkPlay.server = null;
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
		Launcher.idle(3000);
		NetworkPlay.login("10001", "abc123");
		assertTrue(ScreenManager.getScene() instanceof LoginGameScene);
		assertEquals("网络异常，请尝试重新登录！", NetworkPlay.popupText());
	}
}
