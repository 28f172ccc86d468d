/*
 * Plays the practice round from the menu and checks the board rules beneath it. startPractice
 * boots the client and taps into a GameScene. cell maps grid positions to taps, match and type
 * read the board, board lays out chosen blocks, and child finds overlay layers among the scene's
 * children. Tests call GameScene methods such as findPath, reshuffleBoard and showPropResult
 * directly, or shift roundStart back to skip time without waiting.
 */
package com.tencent.qqgame.client.findsame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.client.Launcher;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.ScreenManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;

/** The practice round from the menu, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeTest {

	static GameScene startPractice() {
		// The idle periods let the start and then the round settle before the current scene is
		// cast.
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
		Launcher.idle(3000);
		Launcher.step("240,435");
		Launcher.idle(2500);
		return (GameScene) ScreenManager.getScene();
	}

	/**
	 * Cells step by 59 px across and 63 px down from "32,211" for (0,0). For example, cell(2, 3)
	 * gives 2*59+32 = 150 and 3*63+211 = 400, so "150,400".
	 */
	static String cell(int x, int y) {
		return (x * 59 + 32) + "," + (y * 63 + 211);
	}

	/** The first two blocks, in row order, that a path joins: x1, y1, x2, y2; null if none. */
	static int[] match(GameScene g) {
		// i runs row by row with x = i % 8 and y = i / 8, so i = 10 is (2, 1); j starts after i,
		// so each pair is tried once.
		for (int i = 0; i < 64; i++) {
			for (int j = i + 1; j < 64; j++) {
				if (g.findPath(i % 8, i / 8, j % 8, j / 8) != null) {
					return new int[] { i % 8, i / 8, j % 8, j / 8 };
				}
			}
		}
		return null;
	}

	static int type(GameScene g, int x, int y) {
		// -99 stands for an empty cell; otherwise the block's int at index 1 is taken as its type.
		return g.blocks[y][x] == null ? -99 : g.blocks[y][x].getIntAt(1);
	}

	@Test
	public void aPracticeRoundRemovesMatchesAndKeepsMisses() {
		GameScene g = startPractice();
		assertTrue(g.isGamePaused());
		int[] match = null, miss = null;
		// One scan looks for both a joinable pair and a pair of differing types, and the outer
		// loop stops once both are found.
		for (int i = 0; i < 64 && (match == null || miss == null); i++) {
			for (int j = i + 1; j < 64; j++) {
				int x1 = i % 8, y1 = i / 8, x2 = j % 8, y2 = j / 8;
				if (match == null && g.findPath(x1, y1, x2, y2) != null) {
					match = new int[] { x1, y1, x2, y2 };
				} else if (miss == null && type(g, x1, y1) != type(g, x2, y2)) {
					miss = new int[] { x1, y1, x2, y2 };
				}
			}
		}
		Launcher.step(cell(match[0], match[1]));
		Launcher.step(cell(match[2], match[3]));
		Launcher.idle(800);
		assertNull(g.blocks[match[1]][match[0]]);
		assertNull(g.blocks[match[3]][match[2]]);
		// The board starts with 64 blocks and has two fewer after one match.
		assertEquals(62, g.pairsLeft[0]);
		// The miss may share a cell with the match just removed, so it is tried only when both of
		// its blocks remain.
		if (g.blocks[miss[1]][miss[0]] != null && g.blocks[miss[3]][miss[2]] != null) {
			Launcher.step(cell(miss[0], miss[1]));
			Launcher.step(cell(miss[2], miss[3]));
			Launcher.idle(800);
			assertNotNull(g.blocks[miss[1]][miss[0]]);
			assertNotNull(g.blocks[miss[3]][miss[2]]);
			assertEquals(62, g.pairsLeft[0]);
		}
	}

	/** A board of the given blocks: "x,y,type" each. */
	static void board(GameScene g, int... cells) {
		// Replaces the whole 8 by 8 grid, so every cell that is not named stays null. blocks is
		// indexed [y][x], and createBlock takes type, y, x in that order.
		g.blocks = new MovingClip[8][8];
		for (int i = 0; i < cells.length; i += 3) {
			g.blocks[cells[i + 1]][cells[i]] = g.createBlock(cells[i + 2], cells[i + 1], cells[i]);
		}
	}

	@Test
	public void pathsTurnAtMostTwiceAndMayRunAlongTheBorder() {
		GameScene g = startPractice();
		// findPath's length counts segments: here two blocks in row 0 with nothing between them
		// give one straight segment.
		board(g, 0, 0, 1, 3, 0, 1);
		assertEquals(1, g.findPath(0, 0, 3, 0).length);
		// On an otherwise empty board, (1,2) and (4,5) join with one turn, giving two segments.
		board(g, 1, 2, 1, 4, 5, 1);
		assertEquals(2, g.findPath(1, 2, 4, 5).length);
		// Blocks of type 2 fill (1,3) and (3,1), both corners of the one-turn route, so the path
		// needs two turns and three segments.
		board(g, 1, 1, 1, 3, 3, 1, 1, 3, 2, 3, 1, 2);
		assertEquals(3, g.findPath(1, 1, 3, 3).length);
		// Types 2 to 5 fill (2,0) to (5,0), so the route from (1,0) to (6,0) leaves the board; the
		// middle segment holds -1, outside the 0 to 7 range.
		board(g, 1, 0, 1, 6, 0, 1, 2, 0, 2, 3, 0, 3, 4, 0, 4, 5, 0, 5);
		byte[][] border = g.findPath(1, 0, 6, 0);
		assertEquals(3, border.length);
		assertEquals(-1, border[1][1]);
		// the only way needs three turns
		board(g, 2, 2, 1, 5, 5, 1, 1, 2, 2, 3, 2, 3, 2, 3, 4, 5, 4, 5, 6, 5, 6, 5, 6, 7);
		assertNull(g.findPath(2, 2, 5, 5));
		// The same positions with differing types give no path at all.
		board(g, 2, 2, 1, 5, 5, 2);
		assertNull(g.findPath(2, 2, 5, 5));
	}

	@Test
	public void aReshuffleKeepsTheBlocks() {
		GameScene g = startPractice();
		List<Integer> before = new ArrayList<Integer>();
		for (int i = 0; i < 64; i++) {
			before.add(type(g, i % 8, i / 8));
		}
		g.reshuffleBoard();
		List<Integer> after = new ArrayList<Integer>();
		for (int i = 0; i < 64; i++) {
			after.add(type(g, i % 8, i / 8));
		}
		Collections.sort(before);
		Collections.sort(after);
		assertEquals(before, after);
	}

	@Test
	public void theAlarmSoundsAfterTheSettingsWereOpenedAndThirtySecondsLoseTheRound() {
		Launcher.start(false, "127.0.0.1:1", "http://127.0.0.1:1/");
		Launcher.idle(3000);
		// the settings opened and closed on the login screen, then the practice round
		for (String step : new String[] { "240,335", "370,730", "key:4", "key:4", "240,435" }) {
			Launcher.step(step);
		}
		Launcher.idle(2500);
		GameScene g = (GameScene) ScreenManager.getScene();
		ShadowVibrator vibrator = shadowOf((Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE));
		// No vibration yet. With roundStart moved 25 s back and 600 ms idle, the scene vibrates
		// for 200 ms. A further 6 s passes thirty seconds, so the round is lost and pressable 3
		// shows frame 5.
		assertEquals(0, vibrator.getMilliseconds());
		g.roundStart -= 25000;
		Launcher.idle(600);
		assertEquals(200, vibrator.getMilliseconds());
		g.roundStart -= 6000;
		Launcher.idle(600);
		assertFalse(g.isGamePaused());
		assertTrue(g.getTopOverlay() instanceof TableBackKeyHandler);
		assertEquals(5, ((TableBackKeyHandler) g.getTopOverlay()).getPressableById(3).getCurrentIndex());
	}

	/**
	 * Returns the first direct child of the given class, or null, so a test can tell whether a
	 * layer is still on the scene.
	 */
	static Component child(GameScene g, Class<?> type) {
		for (int i = 0; i < g.getChildCount(); i++) {
			if (type.isInstance(g.getChild(i))) {
				return g.getChild(i);
			}
		}
		return null;
	}

	@Test
	public void aCoverGoesWhenRubbedOff() {
		GameScene g = startPractice();
		// With 22, showPropResult puts a CountdownView on the scene and hides the cursor; four
		// full-width drags along y = 400 must remove it and hide statusClips[0].
		g.showPropResult(false, true, 22);
		Launcher.idle(200);
		assertNotNull(child(g, CountdownView.class));
		assertFalse(g.showCursor);
		for (int i = 0; i < 4; i++) {
			Launcher.step("drag:0,400,479,400");
		}
		assertNull(child(g, CountdownView.class));
		assertTrue(g.showCursor);
		assertFalse(g.statusClips[0].visible);
	}

	@Test
	public void sticksGoWhenEachIsFlickedItsWay() throws Exception {
		GameScene g = startPractice();
		// With 19 a WoodSlideLayer appears. Its private fields are read by reflection: woods holds
		// the sticks, index the current one, and direction picks the row of directions that gives
		// each stick's required flick.
		g.showPropResult(false, true, 19);
		Launcher.idle(1500);
		WoodSlideLayer layer = (WoodSlideLayer) child(g, WoodSlideLayer.class);
		Field woods = WoodSlideLayer.class.getDeclaredField("woods");
		Field index = WoodSlideLayer.class.getDeclaredField("index");
		Field direction = WoodSlideLayer.class.getDeclaredField("direction");
		Field directions = WoodSlideLayer.class.getDeclaredField("directions");
		for (Field f : new Field[] { woods, index, direction, directions }) {
			f.setAccessible(true);
		}
		// Direction 0 to 3 maps to right, up, left and down in screen coordinates, where y grows
		// downward. For example, dir 1 drags from the stick's centre x,y to x,y-24.
		int[] dx = { 1, 0, -1, 0 }, dy = { 0, -1, 0, 1 };
		for (int n = 0; n < 4; n++) {
			int i = index.getInt(layer);
			MovingClip wood = ((MovingClip[]) woods.get(layer))[i];
			int dir = ((int[][]) directions.get(layer))[direction.getInt(layer)][i];
			int x = wood.x + wood.width / 2, y = wood.y + wood.height / 2;
			Launcher.step("drag:" + x + "," + y + "," + (x + dx[dir] * 24) + "," + (y + dy[dir] * 24));
			// One second per flick lets the stick leave and index move on before the next is read.
			Launcher.idle(1000);
		}
		assertNull(child(g, WoodSlideLayer.class));
		assertTrue(g.showCursor);
	}
}
