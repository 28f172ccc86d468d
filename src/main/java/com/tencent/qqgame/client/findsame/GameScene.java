/*
 * Runs an 8×8 tile-matching board where two blocks of one type vanish when up to three straight
 * segments through empty cells join them, and those segments may pass one cell outside the grid.
 * Taps go from handleRelease through selectBlock to findPath. tick then animates a found route for
 * eight ticks, removes the pair, restarts the per-match timer, and uses hasPair and reshuffleBoard
 * to keep a move available. With singlePlayer true, moves and items are sent to the session and
 * onGameMessage applies incoming packets. With it false, onRoundEnd deals a random local board.
 */
package com.tencent.qqgame.client.findsame;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.anim.SpriteHolder;
import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.client.scene.AdLoadScene;
import com.tencent.qqgame.client.scene.ChatWindow;
import com.tencent.qqgame.client.scene.GameSession;
import com.tencent.qqgame.client.scene.HallMessageHandler;
import com.tencent.qqgame.client.scene.MainMenuScene;
import com.tencent.qqgame.client.scene.SettingScene;
import com.tencent.qqgame.client.account.HeadIcon;
import com.tencent.qqgame.client.account.ReportStats;
import com.tencent.qqgame.client.table.TableScreen;
import com.tencent.qqgame.net.dispatch.PacketDispatcher;
import com.tencent.qqgame.net.dispatch.messages.ActionRequest;
import com.tencent.qqgame.net.dispatch.messages.BoardRequest;
import com.tencent.qqgame.net.dispatch.messages.ByteArrayResponse;
import com.tencent.qqgame.net.dispatch.messages.ItemListResponse;
import com.tencent.qqgame.net.dispatch.messages.PairResponse;
import com.tencent.qqgame.net.dispatch.messages.QueryRequest;
import com.tencent.qqgame.net.dispatch.messages.RoleInfoResponse;
import com.tencent.qqgame.net.dispatch.messages.SetStateRequest;
import com.tencent.qqgame.net.dispatch.messages.StatsResponse;
import com.tencent.qqgame.util.DrawUtil;
import com.tencent.qqgame.util.SoundPlayer;
import com.tencent.qqgame.util.SpriteBank;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.TextFieldWidget;
import com.tencent.qqgame.ui.widget.TextWidget;
import com.tencent.qqgame.ui.widget.TimerComponent;
import com.tencent.qqgame.ui.widget.ToolBar;

import java.lang.reflect.Array;
import java.util.Collections;
import java.util.Random;
import java.util.Stack;
import java.util.Vector;

public class GameScene extends TableScreen {
	/**
	 * Blocks already made visible by the fade-in that are still below full opacity; tick raises
	 * each one and drops it once it reaches 255.
	 */
	private Stack settleStack;
	/**
	 * Blocks still waiting to start fading in. tick pops up to eight per tick and sets both stacks
	 * to null once they are drained.
	 */
	private Stack shuffleQueue;
	/**
	 * Blocks placed by useBalkItem during the current fill; set to null when the fade-in ends or a
	 * round starts.
	 */
	private Vector spaceBlocks;
	private boolean shuffling;
	/**
	 * Time of the previous match; a new match within 3000 ms of it extends the combo.
	 */
	private long lastMatchTime;
	/**
	 * Stored best combo, loaded from preferences in onRoundEnd and raised by selectBlock in the
	 * local mode.
	 */
	int bestCombo;
	/**
	 * Text widths that choose the chat bubble size in showSeatMessage; each SCORE_OFFSETS entry is
	 * the matching limit plus 45, e.g. 84 gives 129.
	 */
	private static final int[] SCORE_LIMITS;
	private static final int[] SCORE_OFFSETS;
	private int scoreOffset;
	Vector pendingProps;
	Vector popups;
	static final int[][] PLAYER_POS;
	private static final int[][] RESULT_POS;
	static final int[][] ANCHOR_POS;
	/**
	 * [0] and [1] are the column and row of the last tapped cell; [2] and [3] are those of the
	 * current selection, which selectBlock tries to join to the tap.
	 */
	private int cursor[];
	/**
	 * Index 0 counts own blocks still on the board and index 1 the opponent's as synced by packet
	 * type 4; each match subtracts 2, so a full board starts at 64.
	 */
	int pairsLeft[];
	private final int boardRows;
	private final int boardCols;
	/**
	 * Row-major layout of 64 type codes in which negative codes are empty cells; filled by packet
	 * type 2 or onRoundEnd and rewritten by sendState.
	 */
	private byte blockArray[];
	private byte pairRoute[][];
	/**
	 * Last movable pair found by hasPair, as {x1, y1, x2, y2}; it is re-tested first so the full
	 * scan is skipped while that pair stays open.
	 */
	private int pairCache[];
	private int blockCount;
	/**
	 * Union of areas to repaint, as {left, top, right, bottom}; expandDirty treats a right edge of
	 * 0 as an empty rectangle.
	 */
	private int dirtyRect[];
	/**
	 * One {item type, count held} row per item button, in button order 21, 22, 19, 23.
	 */
	private byte itemCounts[][];
	private MovingClip itemButtons[];
	private long prevTick;
	private long lastTick;
	private boolean timeUp;
	/**
	 * Index 0 is the own current combo and index 1 the opponent's from sync packets; comboBest
	 * keeps the best of each for this round.
	 */
	int comboCur[];
	int comboBest[];
	MovingClip statusClips[];
	boolean resultShowing;
	private int srcX;
	private int srcY;
	private int dstX;
	private int dstY;
	/**
	 * Segments {x, y, steps, direction} of the path being animated; null when no match is in
	 * progress.
	 */
	private byte route[][];
	private boolean routeActive;
	/**
	 * Ticks left in the link animation; it starts at 8 and the pair is removed when it reaches 0.
	 */
	private int routeTimer;
	private int moveMode;
	private boolean needCheck;
	/**
	 * True in the mode that sends moves and items to the session; onRoundEnd sets it false for a
	 * local board.
	 */
	boolean singlePlayer;
	private boolean hintPending;
	private int mapVersion;
	private boolean pendingShuffle;
	private long lastHintTime;
	private Component resultItems[];
	private int resultStep;
	private int resultTick;
	private byte winner;
	private byte overType;
	byte layout;
	MovingClip digits[];
	private MovingClip digitTemplate;
	int barSteps = 0;
	MovingClip barTemplate;
	MovingClip labelHolder;
	MovingClip timerBar;
	MovingClip readyHint;
	private SpriteHolder backButton;
	MovingClip homeButton;
	MovingClip infoButton;
	MovingClip chatButton;
	MovingClip hintClip;
	private AnimSprite flashHorizontal;
	private AnimSprite flashVertical;
	private AnimSprite flashEnd;
	private MovingClip leftClip;
	private MovingClip rightClip;
	MovingClip blocks[][];
	private boolean selectionValid;
	private MovingClip selected;
	long roundStart;
	private long gameStartTime;
	/**
	 * In the local mode, createSpecialEvent reads true as a cleared board and false as a timeout.
	 */
	private boolean gameLost;
	private HeadIcon players[];
	MovingClip popupOverlay;
	private boolean hasOverlays = false;
	private boolean alarmArmed = true;
	/**
	 * Result panel positions in the local mode for play time, the round's best combo and the
	 * stored best combo, in that order.
	 */
	private static final int TIME_POS[][] = {
			{
					214, 362
			}, {
					269, 417
			}, {
					321, 473
			}
	};
	private MovingClip trusteeClip;
	private MovingClip seatBadge;
	/**
	 * Step vectors {dx, dy} for up, down, left and right, which is the order scanPath tries them
	 * in.
	 */
	private int dirs[][];
	boolean showCursor;
	int mode;
	private int roomType;
	/**
	 * Milliseconds allowed between matches; each match restarts roundStart.
	 */
	private int timeLimit;
	boolean dirty;
	private DialogWidget selectorSeat;
	private String roomName;
	private boolean autoLayout;
	private boolean waitingReady;
	private boolean defaultControls;
	private TextWidget titleLabel = new TextWidget();

	@Override
	public void activate() {
		super.activate();
		dirty = true;
	}

	public void reactivate() {
		dirty = true;
	}

	/**
	 * Quitting is passed on to the parent only when singlePlayer is true; the local mode ignores
	 * the request.
	 */
	@Override
	public void requestQuit() {
		if (singlePlayer)
			super.requestQuit();
	}

	/**
	 * Sets 30 score thresholds paired by index with 30 level names; isSeatSelectable shows the
	 * resulting label through levelLabel.
	 */
	@Override
	public void initLayout() {
		levelThresholds = (new int[] {
				0, 100, 200, 500, 1000, 2000, 3000, 5000, 8000, 12000,
				20000, 30000, 40000, 80000, 120000, 160000, 200000, 260000, 280000, 300000,
				320000, 340000, 360000, 380000, 400000, 420000, 440000, 460000, 480000, 40000000
		});
		levelLabels = (new String[] {
				"小星星", "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
				"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "对对星座", "月亮座",
				"太阳座", "火眼金睛", "钻石 * 摩羯座", "钻石 * 水瓶座",
				"钻石 * 双鱼座", "钻石 * 白羊座", "钻石 * 金牛座", "钻石 * 双子座", "钻石 * 巨蟹座",
				"钻石 * 狮子座", "钻石 * 处女座", "钻石 * 天秤座", "钻石 * 天蝎座", "钻石 * 射手座", "神眼"
		});
	}

	/**
	 * Loads the selection sound, the fly sound and eight removal sounds; selectBlock picks the
	 * removal sound from the current combo.
	 */
	private void preloadSounds() {
		String sounds[] = new String[10];
		sounds[0] = "/choose.ogg";
		sounds[1] = "/fly2.ogg";
		sounds[2] = "/disappear1.ogg";
		sounds[3] = "/disappear2.ogg";
		sounds[4] = "/disappear3.ogg";
		sounds[5] = "/disappear4.ogg";
		sounds[6] = "/disappear5.ogg";
		sounds[7] = "/disappear6.ogg";
		sounds[8] = "/disappear7.ogg";
		sounds[9] = "/disappear8.ogg";
		SoundPlayer.loadSounds(sounds);
	}

	/**
	 * Handles a tap on cell cursor[0..1]. If a valid selection exists elsewhere, no route is
	 * animating and a path joins the two cells, the pair becomes an animated match; otherwise the
	 * tapped cell becomes the selection. The blocks are removed later, in tick, when routeTimer
	 * runs out.
	 */
	public void selectBlock() {
		// A tap on an empty cell does nothing at all, including leaving the current selection in
		// place.
		if (blocks[cursor[1]][cursor[0]] == null)
			return;
		SoundPlayer.playEffect("/choose.ogg", 0);
		// A match is tried only when the tap differs from the selection or no selection exists,
		// and no earlier route is still animating.
		if ((Math.abs(cursor[0] - cursor[2]) + Math.abs(cursor[1] - cursor[3]) != 0 || !selectionValid)
				&& (route == null || !routeActive)) {
			byte newRoute[][] = findPath(cursor[0], cursor[1], cursor[2], cursor[3]);
			// With no path, or no valid previous selection, the tap replaces the selection;
			// selectionValid then follows whether that cell holds a block.
			if (newRoute == null || !selectionValid) {
				cursor[2] = cursor[0];
				cursor[3] = cursor[1];
				if (blocks[cursor[3]][cursor[2]] != null)
					selectionValid = true;
				else
					selectionValid = false;
			} else {
				srcX = cursor[0];
				srcY = cursor[1];
				dstX = cursor[2];
				dstY = cursor[3];
				route = newRoute;
				// Eight ticks of link animation pass before tick removes both blocks.
				routeTimer = 8;
				routeActive = true;
				int type = blocks[srcY][srcX].getIntAt(1);
				// matching an item block grants that item
				if (type == 19 || type == 21 || type == 22 || type == 23) {
					// Only the first row with that type is used, and the count rises only from 0
					// to 1, so at most one of each item is held.
					for (int i = 0; i < itemCounts.length; i++)
						if (itemCounts[i][0] == type) {
							if (itemCounts[i][1] == 0)
								itemCounts[i][1]++;
							itemButtons[i].setCurrentIndex(0);
							itemButtons[i].enabled = true;
							itemButtons[i].focusable = true;
							itemButtons[i].forward = true;
							dirty = true;
							requestRedraw();
							System.out.println(
									(new StringBuilder()).append("   Get a Item:").append(itemCounts[i][0]).append(" nums:")
											.append(itemCounts[i][1]).toString());
							break;
						}
				}
				flashVertical.setCurrentIndex(0);
				flashHorizontal.setCurrentIndex(0);
				flashEnd.setCurrentIndex(0);
				// Marking both blocks with type -1 stops findPath and hasPair from pairing either
				// of them with a remaining block while they are still on the board.
				applyState(blocks[srcY][srcX]);
				applyState(blocks[dstY][dstX]);
				long now = System.currentTimeMillis();
				// Combo example: matches at 0 s, 2 s, 4.5 s and 8 s give comboCur 0, 1, 2, 0. The
				// first match counts because lastMatchTime starts at 0.
				if (now - lastMatchTime < 3000L) {
					comboCur[0]++;
					if (comboCur[0] > comboBest[0]) {
						comboBest[0] = comboCur[0];
						// The stored best is written here only in the local mode; the packet mode
						// leaves it untouched.
						if (!singlePlayer && comboBest[0] > bestCombo) {
							bestCombo = comboBest[0];
							saveBestCombo(comboBest[0]);
						}
					}
					// The popup starts at the pixel position of the source cell.
					popups.add(((Object) (new ScorePopup(this, srcX * 59 + 3, srcY * 63 + 180))));
				} else {
					comboCur[0] = 0;
				}
				lastMatchTime = now;
				System.out.println((new StringBuilder()).append("LianJi:").append(comboCur[0]).append("/").append(comboBest[0])
						.toString());
				// Sends the new route before the blocks are removed; sendBoard does nothing in the
				// local mode.
				sendBoard(true);
				// The sound number is comboCur + 1 capped at 8, so every combo of 7 or more plays
				// disappear8.
				SoundPlayer.playEffect((new StringBuilder()).append("/disappear")
						.append(comboCur[0] + 1 > 8 ? 8 : comboCur[0] + 1).append(".ogg").toString(), 0);
			}
		}
		// Moves the highlight. The old selection goes back to frame 1 and its highlight sprite is
		// released, while the new one shows frame 0 and gets its sprite loaded.
		MovingClip temp = blocks[cursor[3]][cursor[2]];
		try {
			if ((route == null || !routeActive) && selectionValid && temp != null) {
				if (selected != null) {
					removeSprite(selected.getSprite(0));
					selected.setCurrentIndex(1);
				}
				temp.setCurrentIndex(0);
				addSprite(temp.getSprite(0));
				selected = temp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds up to three random same-type pairs to empty cells, stored as {row, col}, and queues
	 * them for the fade-in. With 5 empty cells two pairs fit (5 → 3 → 1), and the third round is
	 * skipped because fewer than two cells remain. Each pair added raises pairsLeft[0] by 2.
	 */
	public void useBalkItem() {
		System.out.println((new StringBuilder()).append("useITEM_BALKImp").toString());
		Vector availPos = new Vector();
		if (blocks != null) {
			for (int i = 0; i < blocks.length; i++) {
				for (int j = 0; j < blocks[i].length; j++)
					if (blocks[i][j] == null)
						availPos.addElement(((Object) (new int[] {
								i, j
						})));

			}

		}
		// Fresh stacks mean tick fades in only the newly added blocks.
		shuffleQueue = new Stack();
		settleStack = new Stack();
		spaceBlocks = new Vector();
		Random random = new Random();
		for (int i = 0; i < 3; i++) {
			if (availPos.size() < 2)
				continue;
			int type = (random.nextInt() & 0xff) % 20;
			int t1 = (random.nextInt() & 0xff) % availPos.size();
			int p1[] = (int[]) availPos.elementAt(t1);
			availPos.removeElementAt(t1);
			int t2 = (random.nextInt() & 0xff) % availPos.size();
			int p2[] = (int[]) availPos.elementAt(t2);
			availPos.removeElementAt(t2);
			System.out.println((new StringBuilder()).append("add blocks in space:").append(availPos.size()).append(" p1:")
					.append(p1[0]).append(",").append(p1[1]).append(" p2:").append(p2[0]).append(",")
					.append(p2[1]).toString());
			blocks[p1[0]][p1[1]] = createBlock(type, p1[0], p1[1]);
			spaceBlocks.addElement(((Object) (blocks[p1[0]][p1[1]])));
			shuffleQueue.add(((Object) (blocks[p1[0]][p1[1]])));
			blocks[p2[0]][p2[1]] = createBlock(type, p2[0], p2[1]);
			spaceBlocks.addElement(((Object) (blocks[p2[0]][p2[1]])));
			shuffleQueue.add(((Object) (blocks[p2[0]][p2[1]])));
			pairsLeft[0] += 2;
		}

		// needCheck makes tick test for an available pair again on a later pass.
		shuffling = true;
		needCheck = true;
		dirty = true;
		sendBoard(false);
		// Reports the item with code 23 against the other seat, computed as 1 - mySeat for two
		// seats.
		sendState((short) (1 - mySeat), (byte) 23);
	}

	/**
	 * Polled from every tick. It acts only after useItem(21) has set hintPending and while no
	 * route exists. It then reshuffles, reports the use, plays the burst effect and fades the
	 * whole board back in.
	 */
	public void useHintItem() {
		if (hintPending && route == null) {
			hintPending = false;
			reshuffleBoard();
			sendState(mySeat, (byte) 21);
			ReportStats.incrementSlot(19);
			playItemEffect(true, false, 21);
			beginAppear();
		}
	}

	/**
	 * Repaints the whole screen in layout 2 and only the top 710 pixels otherwise, then runs tick.
	 */
	@Override
	public void update() {
		super.update();
		if (layout == 2)
			invalidate(0, 0, width, height);
		else
			invalidate(0, 0, width, 710);
		tick();
	}

	/**
	 * Hides every block at opacity 0 on frame 1, queues them all, and sets shuffling so that tick
	 * fades them in up to eight at a time.
	 */
	public void beginAppear() {
		SoundPlayer.playSound("/appear.ogg", false);
		shuffling = true;
		shuffleQueue = new Stack();
		settleStack = new Stack();
		if (blocks != null) {
			for (int i = 0; i < blocks.length; i++) {
				for (int j = 0; j < blocks[i].length; j++)
					if (blocks[i][j] != null) {
						blocks[i][j].visible = false;
						blocks[i][j].setOpacity(0);
						blocks[i][j].setCurrentIndex(1);
						shuffleQueue.push(((Object) (blocks[i][j])));
					}

			}

		}
		// Shuffling the stack makes blocks appear in a random order rather than row by row.
		Collections.shuffle(shuffleQueue);
		GameSession.getSession().getRenderer().lockCount = 20;
	}

	/**
	 * In the local mode during play, plays an incoming item effect every 30 s. The type is picked
	 * at random from itemCounts rows 1 to 3, so it is 22, 19 or 23. lastHintTime is set at the
	 * round start, so the first one comes 30 s in.
	 */
	public void autoHint() {
		if (!singlePlayer && isGamePaused())
			if (System.currentTimeMillis() - lastHintTime > 30000L) {
				Random random = new Random();
				int hintType = random.nextInt(3);
				playItemEffect(false, true, itemCounts[hintType + 1][0]);
				lastHintTime = System.currentTimeMillis();
			}
	}

	/**
	 * Runs once per frame. In order, it reveals result panel items, updates the seat markers,
	 * drives the fade-in, score popups and hint use, then the per-match clock, the route animation
	 * with pair removal, and the check that a move remains. The fade-in and everything from the
	 * clock on run only while isGamePaused() is true.
	 */
	public void tick() {
		if (resultShowing) {
			resultTick++;
			// One result item appears every 4 ticks: slot 0 at tick 4, slot 1 at tick 8, and so
			// on.
			if (resultTick % 4 == 0) {
				if (resultItems[resultStep] != null) {
					if (resultItems[resultStep] instanceof ScoreNumber)
						((ScoreNumber) resultItems[resultStep]).setAnimating(true);
					resultItems[resultStep].visible = true;
				}
				// The packet mode reveals slots 0 to 6 and the local mode slots 0 to 5; after the
				// last one the closing sound plays and the reveal stops.
				if (singlePlayer) {
					if (resultStep == 6) {
						SoundPlayer.playSound("/pa2.ogg", false);
						resultShowing = false;
					}
				} else if (resultStep == 5) {
					SoundPlayer.playSound("/pa2.ogg", false);
					resultShowing = false;
				}
				resultStep++;
			}
		}
		autoHint();
		// An incoming shuffle item waits until any fade-in has finished, so useBalkItem does not
		// replace stacks that are still in use.
		if (pendingShuffle && blocks != null && !shuffling) {
			pendingShuffle = false;
			useBalkItem();
		}
		// In the packet mode each side marker shows while its seat's status is 3.
		if (!isGamePaused() && singlePlayer && seats != null) {
			int opSeat = (mySeat + 1) % seats.length;
			HeadIcon player = seats[mySeat];
			HeadIcon npc = seats[opSeat];
			if (player != null) {
				if (player.info.status == 3)
					leftClip.visible = true;
				else
					leftClip.visible = false;
			} else {
				leftClip.visible = false;
			}
			if (npc != null) {
				if (npc.info.status == 3)
					rightClip.visible = true;
				else
					rightClip.visible = false;
			} else {
				rightClip.visible = false;
			}
		}
		MovingClip tempBlocks[][] = blocks;
		if (isGamePaused() && tempBlocks != null && shuffling) {
			// fade in up to eight queued blocks per tick
			int shuffleCount = 8;
			if (shuffleQueue.size() < 8)
				shuffleCount = shuffleQueue.size();
			for (int j = 0; j < shuffleCount; j++) {
				MovingClip temp = (MovingClip) shuffleQueue.pop();
				if (temp != null) {
					temp.visible = true;
					settleStack.push(((Object) (temp)));
				}
			}

			// Each settling block gains 64 opacity per tick and alternates between frames 1 and 2,
			// going 0 → 64 → 128 → 192 → 255 (capped). It is dropped on the next tick once it sits
			// at 255.
			for (int j = 0; j < settleStack.size(); j++) {
				MovingClip temp = (MovingClip) settleStack.get(j);
				int alpha = temp.getOpacity();
				if (temp.getOpacity() == 255) {
					settleStack.remove(j);
					// Stepping j back after a removal keeps the element that moved into slot j
					// from being skipped.
					j--;
				} else {
					if (temp.getCurrentIndex() == 1)
						temp.setCurrentIndex(2);
					else if (temp.getCurrentIndex() == 2)
						temp.setCurrentIndex(1);
					alpha += 64;
					if (alpha >= 255)
						alpha = 255;
					temp.setOpacity(alpha);
				}
			}

			// Null stacks signal that no fade-in is running; useBalkItem and beginAppear create
			// new ones.
			if (shuffleQueue.isEmpty() && settleStack.isEmpty()) {
				shuffleQueue = null;
				settleStack = null;
				spaceBlocks = null;
				shuffling = false;
			}
		}
		if (!popups.isEmpty()) {
			for (int i = 0; i < popups.size(); i++)
				if (popups.get(i) != null)
					((ScorePopup) popups.get(i)).update();

		}
		// Checking every tick means the hint is used on the first tick after useItem sets
		// hintPending.
		useHintItem();
		if (isGamePaused()) {
			long cur = System.currentTimeMillis();
			long interval = cur - lastTick;
			// The clock advances at most once per 300 ms, or at once if the system clock moved
			// backwards. It stops once timeUp is set or no own blocks remain.
			if (pairsLeft != null && pairsLeft[0] > 0 && (interval > 300L || interval < 0L) && !timeUp) {
				prevTick = lastTick;
				lastTick = System.currentTimeMillis();
				long tt = lastTick - roundStart;
				// Reaching the limit (30 s by default) or a backwards clock sets timeUp. The
				// packet mode then sends a QueryRequest through sendGameOver.
				if (tt >= (long) timeLimit || interval < 0L) {
					timeUp = true;
					if (singlePlayer)
						sendGameOver();
					else if (isGamePaused()) {
						// createSpecialEvent() shows gameLost == true as the win, so a timeout sets
						// it false here and clearing the board sets it true further down.
						gameLost = false;
						resumeGame();
					}
				}
				if (timerBar != null) {
					// The bar slides left in proportion to elapsed time. Example: with width - 2 ×
					// bar width = 400 and 310 ms since the last step on a 30000 ms limit, it moves
					// 400 × 310 / 30000 ≈ 4 pixels.
					timerBar.x = (int) (timerBar.x
							- (float) ((width - timerBar.width * 2) * (lastTick - prevTick)) / timeLimit);
					// barSteps counts how many hintClip widths the bar has travelled from the
					// right edge, rising by at most one per step.
					if (width - timerBar.x + 15 - barSteps * hintClip.width > hintClip.width)
						barSteps++;
					// From 80% of the limit (24 s by default) the bar switches to frame 1, and the
					// alarm and vibration fire once. alarmArmed is set again only while below that
					// mark.
					if (tt >= (long) (timeLimit * 8 / 10)) {
						timerBar.setCurrentIndex(1);
						if (alarmArmed && SettingScene.soundEnabled) {
							alarmArmed = false;
							GameSession.getSession().vibrate(200);
							SoundPlayer.playSound("/alarm.ogg", false);
						}
					} else {
						alarmArmed = true;
					}
				}
			}
			// Seat message widgets are added to the dirty area every tick; a change in whether any
			// exist forces a full redraw.
			boolean newHas = false;
			for (int j = 0; j < widgets.length; j++)
				if (widgets[j] != null) {
					expandDirty(widgets[j].getX(), widgets[j].getY(), widgets[j].getWidth(), widgets[j].getHeight());
					newHas = true;
				}

			if (hasOverlays != newHas) {
				hasOverlays = newHas;
				dirty = true;
			}
			// While the link animates, both blocks stay hidden and the area around each route
			// segment is marked dirty, with 4 pixels of margin. A segment going up (1) or left (3)
			// reaches back from its start by steps cells.
			if (routeTimer > 0 && tempBlocks != null) {
				tempBlocks[srcY][srcX].visible = false;
				tempBlocks[dstY][dstX].visible = false;
				routeTimer--;
				if (route != null) {
					for (int j = 0; j < route.length; j++) {
						int lineStartX = route[j][0] * 59 + 3;
						int lineStartY = route[j][1] * 63 + 180;
						int steps = route[j][2];
						int pathDir = route[j][3];
						switch (pathDir) {
							case 1:
								expandDirty(lineStartX - 4, lineStartY - steps * 63 - 4, 67, (steps + 1) * 63 + 8);
								break;
							case 2:
								expandDirty(lineStartX - 4, lineStartY - 4, 67, (steps + 1) * 63 + 8);
								break;
							case 3:
								expandDirty(lineStartX - steps * 59 - 4, lineStartY - 4, (steps + 1) * 59 + 8, 71);
								break;
							case 4:
								expandDirty(lineStartX - 4, lineStartY - 4, (steps + 1) * 59 + 8, 71);
								break;
						}
					}

				}
				// When the animation ends, the pair is removed, the selection cleared, and the
				// per-match clock and bar reset. If blocks remain, a movable-pair check follows;
				// otherwise the local mode ends the round with gameLost set true.
				if (routeTimer == 0) {
					if (routeActive) {
						routeActive = false;
						MovingClip toRemove[] = new MovingClip[2];
						toRemove[0] = tempBlocks[srcY][srcX];
						toRemove[1] = tempBlocks[dstY][dstX];
						for (int j = 0; j < toRemove.length; j++)
							if (toRemove[j] != null)
								expandDirty(toRemove[j].getX(), toRemove[j].getY(), toRemove[j].getWidth(),
										toRemove[j].getHeight());

						tempBlocks[srcY][srcX] = null;
						tempBlocks[dstY][dstX] = null;
						selectionValid = false;
						pairsLeft[0] -= 2;
						roundStart = System.currentTimeMillis();
						timerBar.setLocation(423, 100);
						timerBar.setCurrentIndex(0);
						barSteps = 0;
						if (pairsLeft[0] > 0)
							needCheck = true;
						else if (!singlePlayer) {
							gameLost = true;
							resumeGame();
						}
					}
					route = (byte[][]) null;
					dirty = true;
				}
			}
			// The movable-pair check waits until no route is animating; a board with no move is
			// reshuffled and reported with item code 0.
			if (tempBlocks != null && needCheck && !routeActive && routeTimer == 0) {
				needCheck = false;
				if (!hasPair()) {
					reshuffleBoard();
					sendState(mySeat, (byte) 0);
				}
			}
		}
	}

	/**
	 * Rebuilds the 8 × 8 grid from blockArray, read row by row: a code of 0 or more creates a
	 * block and a negative code leaves the cell empty. Both pairsLeft entries get the block count,
	 * and the cursor moves to column 0, row 7.
	 */
	public void initBoard() {
		route = (byte[][]) null;
		routeTimer = 0;
		routeActive = false;
		blockCount = 0;
		int mapSize[] = new int[2];
		mapSize[0] = 8;
		mapSize[1] = 8;
		MovingClip tmpBlocks[][] = (MovingClip[][]) Array.newInstance(MovingClip.class, mapSize);
		if (blockArray != null) {
			int index = 0;
			for (int y = 0; y < tmpBlocks.length; y++) {
				// Entries past the end of the array leave their cells empty; with 64 entries every
				// cell is read.
				for (int x = 0; x < tmpBlocks[y].length; x++)
					if (index < blockArray.length) {
						// negative entries are empty cells
						if (blockArray[index] >= 0) {
							blockCount++;
							tmpBlocks[y][x] = createBlock(blockArray[index], y, x);
						}
						index++;
					}

			}

		}
		pairsLeft = (new int[] {
				blockCount, blockCount
		});
		blocks = tmpBlocks;
		setCursor(0, 7);
	}

	/**
	 * Reports whether any two blocks can be joined. The cached pair is tried first; then each
	 * unordered cell pair is tested once, first cells to the right in the same row, then every
	 * cell in lower rows. That is up to 2016 findPath calls on a full board. A success caches the
	 * pair and its route, and a failed scan clears both.
	 */
	public boolean hasPair() {
		if (pairCache != null && findPath(pairCache[0], pairCache[1], pairCache[2], pairCache[3]) != null)
			return true;
		for (int y = 0; y < blocks.length; y++) {
			for (int x = 0; x < blocks[y].length; x++) {
				for (int xx = x + 1; xx < blocks[y].length; xx++) {
					byte r[][] = findPath(x, y, xx, y);
					if (r != null) {
						pairRoute = r;
						pairCache = (new int[] {
								x, y, xx, y
						});
						return true;
					}
				}

				for (int yy = y + 1; yy < blocks.length; yy++) {
					for (int xx = 0; xx < blocks[yy].length; xx++) {
						byte r[][] = findPath(x, y, xx, yy);
						if (r != null) {
							pairRoute = r;
							pairCache = (new int[] {
									x, y, xx, yy
							});
							return true;
						}
					}

				}

			}

		}

		pairRoute = (byte[][]) null;
		pairCache = null;
		return false;
	}

	/**
	 * Permutes the existing blocks among the occupied cells, leaving empty cells empty, and
	 * re-centres each block in its 59 × 63 cell. It repeats until hasPair finds a move, at most 11
	 * times, and keeps the last arrangement even if it has no pair.
	 */
	public void reshuffleBoard() {
		Random random = new Random();
		int maxTries = 0;
		do {
			if (maxTries > 10)
				break;
			Vector sprites = new Vector(64);
			for (int i = 0; i < blocks.length; i++) {
				for (int j = 0; j < blocks[i].length; j++)
					if (blocks[i][j] != null)
						sprites.addElement(((Object) (blocks[i][j])));

			}

			// With two or fewer blocks the board is left as it is, and dirty is not set.
			if (sprites.size() <= 2)
				return;
			for (int i = 0; i < blocks.length; i++) {
				for (int j = 0; j < blocks[i].length; j++)
					if (blocks[i][j] != null) {
						int index = Math.abs(random.nextInt()) % sprites.size();
						blocks[i][j] = (MovingClip) sprites.elementAt(index);
						sprites.removeElementAt(index);
						// Centring example: a block 55 pixels wide in column 3 gets x = (59 - 55)
						// / 2 + 3 + 3 × 59 = 182.
						int x = (59 - blocks[i][j].getWidth()) / 2;
						int y = (63 - blocks[i][j].getHeight()) / 2;
						blocks[i][j].setLocation(x + 3 + j * 59, y + 180 + i * 63);
					}

			}

			System.out.println("reset end");
			if (hasPair())
				break;
			maxTries++;
		} while (true);
		dirty = true;
	}

	@Override
	protected void startCountdown(int delay) {
		super.startCountdown(delay);
	}

	/**
	 * Sets the defaults for a fresh scene: an 8 × 8 board buffer, the item table, a 30000 ms match
	 * timer and singlePlayer true. It then loads the scene package and layer 0.
	 */
	public GameScene() {
		super(2);
		pendingProps = new Vector();
		popups = new Vector();
		cursor = new int[4];
		pairsLeft = new int[2];
		boardRows = 8;
		boardCols = 8;
		blockArray = new byte[64];
		dirtyRect = new int[4];
		// Rows follow the itemButtons order, so button i spends type itemCounts[i][0].
		itemCounts = (new byte[][] {
				{
						21, 0
				}, {
						22, 0
				}, {
						19, 0
				}, {
						23, 0
				}
		});
		timeLimit = 30000;
		roundStart = -1L;
		lastTick = -1L;
		prevTick = -1L;
		timeUp = false;
		roomType = 0;
		comboCur = (new int[] {
				0, 0
		});
		comboBest = (new int[] {
				0, 0
		});
		resultShowing = false;
		// Sent unchanged in every BoardRequest.
		moveMode = 8;
		hintPending = false;
		mode = 0;
		dirs = (new int[][] {
				{
						0, -1
				}, {
						0, 1
				}, {
						-1, 0
				}, {
						1, 0
				}
		});
		loadScene("/FindSameScene.pak");
		loadLayer(0);
		autoLayout = false;
		waitingReady = false;
		showCursor = false;
		singlePlayer = true;
		defaultControls = false;
		layout = 0;
		backgroundColor = 0xff000000;
		roomName = altPageName;
		titleLabel.setLocation(207, 95);
		titleLabel.foregroundColor = 0xff7b4542;
		titleLabel.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
		titleLabel.setTextSize(27);
	}

	/**
	 * Lets a sprite leave the screen by at most a quarter of its size on each side. Example: a
	 * sprite 40 pixels wide at x = -20 moves to x = -10.
	 */
	public void clampSprite(AnimSprite s) {
		int x = s.getX();
		int y = s.getY();
		if (x < -s.getWidth() / 4)
			x = -s.getWidth() / 4;
		else if (s.getWidth() * 3 / 4 + x > width)
			x = width - s.getWidth() * 3 / 4;
		if (y < -s.getHeight() / 4)
			y = -s.getHeight() / 4;
		else if (s.getHeight() * 3 / 4 + y > height)
			y = height - s.getHeight() * 3 / 4;
		s.setLocation(x, y);
	}

	/**
	 * Shows a chat bubble for a seat and detaches any bubble at either seat first, so only the new
	 * one stays attached. The text width chooses one of five bubble frames, counted from 0 for the
	 * own seat or from 5 for the other. Null or empty text shows nothing.
	 */
	@Override
	protected void showSeatMessage(HeadIcon player, String text) {
		if (player != null && text != null && text.length() != 0) {
			Component holder = new TableBottomLayer(this);
			holder.setSize(labelHolder.width, labelHolder.height);
			int seatIndex = player.info.seatIndex;
			int opIndex = (seatIndex + 1) % seats.length;
			if (widgets[seatIndex] != null)
				removeChild(widgets[seatIndex]);
			if (widgets[opIndex] != null)
				removeChild(widgets[opIndex]);
			widgets[seatIndex] = holder;
			TextFieldWidget label = new TableRemoveTask(this, holder, player);
			int textWidth = DrawUtil.measureText(text, label.getPaint(), true);
			int frame = 0;
			if (player.info.seatIndex == mySeat)
				frame = 0;
			else
				frame = 5;
			// pick the bubble size that fits the text
			if (textWidth <= SCORE_LIMITS[0]) {
				// A text 150 pixels wide falls between 120 and 180, so the frame rises by 2 and
				// the bubble width is 225. Text wider than 300 is cut to 300 and gets the largest
				// bubble.
				scoreOffset = SCORE_OFFSETS[0];
			} else if (textWidth > SCORE_LIMITS[0] && textWidth <= SCORE_LIMITS[1]) {
				frame++;
				scoreOffset = SCORE_OFFSETS[1];
			} else if (textWidth > SCORE_LIMITS[1] && textWidth <= SCORE_LIMITS[2]) {
				frame += 2;
				scoreOffset = SCORE_OFFSETS[2];
			} else if (textWidth > SCORE_LIMITS[2] && textWidth <= SCORE_LIMITS[3]) {
				frame += 3;
				scoreOffset = SCORE_OFFSETS[3];
			} else if (textWidth > SCORE_LIMITS[3] && textWidth <= SCORE_LIMITS[4]) {
				frame += 4;
				scoreOffset = SCORE_OFFSETS[4];
			} else if (textWidth > SCORE_LIMITS[4]) {
				frame += 4;
				textWidth = SCORE_LIMITS[4];
				scoreOffset = SCORE_OFFSETS[4];
			}
			labelHolder.setCurrentIndex(frame);
			label.setPadding(0, 0);
			label.setMaxLength(0xffbdaa94);
			label.setRepeat(true, 3000);
			label.wrapEnabled = true;
			// Line height is the larger of the emoji size and the font's text height.
			int textHeight = Math.max(SpriteBank.emojiSize, DrawUtil.getTextHeight(label.getPaint()));
			label.getLayout().setMaxWidth(textHeight);
			label.setSize(textWidth, textHeight + label.paddingY * 2);
			label.setTextInternal(text, true);
			// Own bubbles sit at x 20 and others 20 pixels in from the right edge. The label is
			// centred in the bubble width and shifted 10 pixels, except in the own seat's frame 0.
			if (player.info.seatIndex == mySeat) {
				widgets[seatIndex].setLocation(20, 120);
				label.setLocation((frame != 0 ? 10 : 0) + (scoreOffset - textWidth) / 2, (75 - label.getHeight()) / 2 - 3);
			} else {
				widgets[seatIndex].setLocation(width - scoreOffset - 20, 120);
				label.setLocation((scoreOffset - textWidth) / 2 + 10, (75 - label.getHeight()) / 2 - 3);
			}
			holder.focusable = false;
			holder.addChild(label);
			addChild(holder);
		}
	}

	/**
	 * Looks up the scene clips this screen uses and attaches the fixed ones; refreshScreen calls
	 * it before play. Item buttons start disabled on frame 1 until items are granted. The three
	 * flash sprites are stopped, and drawRoute advances them by hand.
	 */
	private void initSprites() {
		backButton = ((MovingClip) scene.get(5, 26)).createHolder();
		homeButton = getPressableById(0);
		infoButton = getPressableById(3);
		leftClip = (MovingClip) scene.get(5, 27);
		rightClip = (MovingClip) scene.get(5, 28);
		chatButton = getPressableById(4);
		timerBar = getPressableById(1);
		timerBar.setCurrentIndex(2);
		leftClip.setLocation(62, 38);
		rightClip.setLocation(357, 38);
		addChild(backButton);
		addChild(leftClip);
		addChild(rightClip);
		backButton.focusable = false;
		timerBar.enabled = false;
		leftClip.visible = false;
		rightClip.visible = false;
		hintClip = (MovingClip) scene.get(5, 57);
		timerBar.setLocation(423, 100);
		statusClips = new MovingClip[2];
		statusClips[0] = new MovingClip();
		statusClips[0].copyFrom((MovingClip) scene.get(5, 36));
		statusClips[0].setLocation(117, 36);
		statusClips[0].visible = false;
		statusClips[1] = new MovingClip();
		statusClips[1].copyFrom((MovingClip) scene.get(5, 36));
		statusClips[1].setLocation(281, 36);
		statusClips[1].visible = false;
		itemButtons = new MovingClip[4];
		itemButtons[0] = getPressableById(5);
		itemButtons[1] = getPressableById(6);
		itemButtons[2] = getPressableById(7);
		itemButtons[3] = getPressableById(8);
		for (int i = 0; i < itemButtons.length; i++) {
			itemButtons[i].visible = true;
			itemButtons[i].enabled = false;
			itemButtons[i].forward = false;
			itemButtons[i].focusable = false;
			itemButtons[i].setCurrentIndex(1);
		}
		flashHorizontal = (AnimSprite) ((MovingClip) scene.get(5, 49)).getSprite(0);
		flashHorizontal.playing = false;
		flashVertical = (AnimSprite) ((MovingClip) scene.get(5, 50)).getSprite(0);
		flashVertical.playing = false;
		flashEnd = (AnimSprite) ((MovingClip) scene.get(5, 56)).getSprite(0);
		flashEnd.playing = false;
		// Five digit fonts, picked by index in drawNumber and createScoreNumber; the result panel
		// uses 4 and 1 for winning and losing scores.
		digits = new MovingClip[5];
		digits[0] = (MovingClip) scene.get(5, 31);
		digits[1] = (MovingClip) scene.get(5, 73);
		digits[2] = (MovingClip) scene.get(5, 43);
		digits[3] = (MovingClip) scene.get(5, 41);
		digits[4] = (MovingClip) scene.get(5, 44);
		barTemplate = (MovingClip) scene.get(5, 25);
		digitTemplate = new MovingClip();
		digitTemplate.copyFrom((MovingClip) scene.get(5, 41));
		digitTemplate.setCurrentIndex(10);
		labelHolder = (MovingClip) scene.get(5, 38);
		seatBadge = (MovingClip) scene.get(5, 24);
		seatBadge.setLocation(293, 45);
		Component hud = new TableDrawLayer(this);
		hud.focusable = false;
		addChild(hud);
	}

	@Override
	public void paintChildren(Canvas g) {
		super.paintChildren(g);
	}

	@Override
	public void removeOverlay(Component overlay) {
		super.removeOverlay(overlay);
		requestRedraw();
		dirty = true;
	}

	/**
	 * Closes the result panel and clears the round: blocks are released, queues emptied, item
	 * buttons disabled and the timer bar parked. The start overlay comes back, and the local mode
	 * deals a new board through onRoundEnd.
	 */
	@Override
	public void dismissSpecialEvent() {
		super.dismissSpecialEvent();
		clearBlocks();
		blocks = (MovingClip[][]) null;
		pendingProps.removeAllElements();
		popups.removeAllElements();
		for (int i = 0; i < itemButtons.length; i++) {
			this.itemButtons[i].setCurrentIndex(1);
			this.itemButtons[i].enabled = false;
			this.itemButtons[i].focusable = false;
			this.itemButtons[i].forward = false;
		}

		timerBar.setLocation(423, 100);
		timerBar.setCurrentIndex(2);
		barSteps = 0;
		showOverlay();
		if (singlePlayer)
			SoundPlayer.playBackgroundSound("/wav.ogg", true);
		if (!singlePlayer)
			onRoundEnd();
	}

	/**
	 * Builds an animated number in digit font index, adding the sign clip only when hasSign is
	 * set.
	 */
	private ScoreNumber createScoreNumber(int value, int index, int minDigits, boolean hasSign,
			boolean padded) {
		ScoreNumber num = new ScoreNumber();
		MovingClip sign = null;
		if (hasSign)
			sign = (MovingClip) scene.get(5, 72);
		num.showNumber(value, digits[index], sign, padded, minDigits);
		num.setAnimating(true);
		return num;
	}

	/**
	 * Draws exactly minDigits digits, the lowest on the right; leading zeros are kept and higher
	 * digits dropped. Example: 305 with minDigits 4, digit width 20 and spacing 2 draws 0, 3, 0, 5
	 * at x, x+22, x+44 and x+66.
	 */
	void drawNumber(Canvas g, int num, int minDigits, int x, int y, int frame, int spacing) {
		for (int i = 0; i < minDigits; i++) {
			int n = num % 10;
			digits[frame].setCurrentIndex(n);
			digits[frame].setLocation(x + (minDigits - 1 - i) * (digits[frame].getWidth() + spacing), y);
			digits[frame].draw(g);
			num /= 10;
		}

	}

	/**
	 * Works like drawNumber but also sets the opacity of the shared font clip. That opacity stays
	 * on the clip for later draws with the same font.
	 */
	void drawNumberAlpha(Canvas g, int num, int minDigits, int x, int y, int frame,
			int spacing, int alpha) {
		for (int i = 0; i < minDigits; i++) {
			int n = num % 10;
			digits[frame].setCurrentIndex(n);
			digits[frame].setLocation(x + (minDigits - 1 - i) * (digits[frame].getWidth() + spacing), y);
			digits[frame].setOpacity(alpha);
			digits[frame].draw(g);
			num /= 10;
		}

	}

	private void addSprite(SpriteGroup sprite) {
		scene.loadNode(sprite);
	}

	private void removeSprite(SpriteGroup sprite) {
		scene.releaseNode(sprite);
	}

	/**
	 * Shows the prop view at once only when the queue is empty. The type is queued either way, so
	 * the head of pendingProps is the one shown first.
	 */
	private void appendProps(int type) {
		if (pendingProps.isEmpty())
			appendProp(type);
		pendingProps.add(new Integer(type));
	}

	/**
	 * Type 1 adds a CountdownView and type 2 a WoodSlideLayer; any other type adds nothing.
	 */
	void appendProp(int type) {
		if (type == 1)
			addChild(new CountdownView(this));
		else if (type == 2)
			addChild(new WoodSlideLayer(this));
		System.out.println("appendProps");
	}

	public void setCursor(int x, int y) {
		cursor[0] = x;
		cursor[1] = y;
	}

	/**
	 * Releases each block's node from the scene and empties its cell; blocks must not be null when
	 * this is called.
	 */
	private void clearBlocks() {
		for (int i = 0; i < blocks.length; i++)
			for (int j = 0; j < blocks[i].length; j++)
				if (blocks[i][j] != null) {
					removeSprite(blocks[i][j]);
					blocks[i][j] = null;
				}

	}

	/**
	 * Draws the empty-seat badge in the packet mode, then every block not on frame 0, then the
	 * selected block last, so the highlighted selection lies on top.
	 */
	@Override
	public void paint(Canvas g) {
		super.paint(g);
		if (singlePlayer && seats[(mySeat + 1) % seats.length] == null) {
			seatBadge.draw(g);
		}
		MovingClip temp[][] = blocks;
		if (temp != null) {
			for (int i = 0; i < temp.length; i++)
				for (int j = 0; j < temp[i].length; j++)
					if (temp[i][j] != null && temp[i][j].getCurrentIndex() != 0)
						temp[i][j].draw(g);

		}
		if (temp != null && showCursor) {
			MovingClip cell = temp[cursor[3]][cursor[2]];
			if ((route == null || !routeActive) && selectionValid && cell != null)
				cell.draw(g);
		}
		// When the cursor is hidden during play, the selected cell goes back to frame 1 and is
		// painted again in the normal grid pass.
		if (!showCursor && isGamePaused()) {
			MovingClip cell = temp[cursor[3]][cursor[2]];
			if (cell != null)
				cell.setCurrentIndex(1);
		}
	}

	/**
	 * Shows an item outcome above a seat; a one-shot 3000 ms timer then hands the clip to
	 * TableDismissListener. When own is false and the item succeeded, type 22 queues prop 1, type
	 * 19 queues prop 2, and any other type sets pendingShuffle, which tick turns into useBalkItem;
	 * the device vibrates. Failures use frame 0, which hides the clip.
	 */
	void showPropResult(boolean own, boolean success, int type) {
		if (isGamePaused()) {
			MovingClip status = null;
			if (success) {
				if (!own) {
					status = statusClips[0];
					if (type == 22) {
						status.setCurrentIndex(1);
						appendProps(1);
					} else if (type == 19) {
						status.setCurrentIndex(2);
						appendProps(2);
					} else {
						status.setCurrentIndex(3);
						pendingShuffle = true;
					}
					GameSession.getSession().vibrate(200);
				} else {
					status = statusClips[1];
					if (type == 22)
						status.setCurrentIndex(1);
					else if (type == 19)
						status.setCurrentIndex(2);
					else
						status.setCurrentIndex(3);
				}
			} else {
				if (own)
					status = statusClips[0];
				else
					status = statusClips[1];
				status.setCurrentIndex(0);
			}
			status.visible = true;
			if (status.getCurrentIndex() == 0)
				status.visible = false;
			TimerComponent timer = new TimerComponent();
			timer.visible = false;
			timer.setListener(new TableDismissListener(this, status));
			timer.attachTo(this);
			timer.setIntervalAndCount(3000, 1);
		}
	}

	/**
	 * Resets the round state: per-match clock, combo counters, selection and hint flags. It also
	 * shows the cursor and starts the game music. Seats are copied into players so
	 * createSpecialEvent and packet type 8 still find them after seats change.
	 */
	@Override
	public void pauseGame() {
		super.pauseGame();
		// A table-switch scene on top is disabled and detached before the board takes over.
		Component top = ScreenManager.getScene();
		if (top instanceof SwitchGaugeScene) {
			ScreenManager.disable();
			((SwitchGaugeScene) top).clearChild();
		}
		roundStart = System.currentTimeMillis();
		lastTick = roundStart;
		timeUp = false;
		needCheck = true;
		selectionValid = false;
		waitingReady = false;
		hintPending = false;
		comboCur = new int[] {
				0, 0
		};
		comboBest = new int[] {
				0, 0
		};
		spaceBlocks = null;
		players = new HeadIcon[seats.length];
		for (int i = 0; i < seats.length; i++)
			players[i] = seats[i];
		leftClip.visible = false;
		rightClip.visible = false;
		hideOverlay();
		showCursor = true;
		gameStartTime = System.currentTimeMillis();
		lastHintTime = gameStartTime;
		timerBar.setCurrentIndex(0);
		SoundPlayer.playBackgroundSound("/Back2new.ogg", true);
	}

	/**
	 * Sets the round clocks to -1 and vibrates when sound is on.
	 */
	@Override
	public void resumeGame() {
		super.resumeGame();
		lastTick = -1L;
		roundStart = -1L;
		lastHintTime = -1L;
		gameStartTime = -1L;
		if (SettingScene.soundEnabled)
			GameSession.getSession().vibrate(200);
	}

	/**
	 * Stores the best combo in the private preferences file FINDSAME; commit writes it
	 * synchronously.
	 */
	private void saveBestCombo(int combo) {
		SharedPreferences.Editor editor = ScreenManager.getInstance().getContext()
				.getSharedPreferences("FINDSAME", 0).edit();
		editor.putInt("HISTORY_MAX_COMBO", combo);
		editor.commit();
	}

	private int getBestCombo() {
		int combo = ScreenManager.getInstance().getContext()
				.getSharedPreferences("FINDSAME", 0).getInt("HISTORY_MAX_COMBO", 0);
		return combo;
	}

	/**
	 * Builds the end-of-round panel. In the packet mode (layer 2), a win is an own scoreDelta of 0
	 * or more, and both seats' score changes and best combos are shown. In the local mode (layer
	 * 1), a win is gameLost, and the panel shows play time, the round's best combo and the stored
	 * best. Entries go into resultItems slots that tick reveals.
	 */
	@Override
	public ToolBar createSpecialEvent() {
		System.gc();
		resultItems = null;
		resultItems = new Component[7];
		HeadIcon player = players[mySeat];
		final GameMapView display = new TableBackKeyHandler(this);
		display.setScene(scene);
		display.invalidate(0, 0, display.width, display.height);
		boolean isWin = false;
		if (singlePlayer) {
			display.loadLayer(2);
			display.setLocation((width - display.width) / 2, (height - display.height) / 2);
			MovingClip background_h = display.getPressableById(0);
			MovingClip title = display.getPressableById(3);
			MovingClip result = display.getPressableById(4);
			MovingClip animation = display.getPressableById(2);
			background_h.enabled = false;
			title.enabled = false;
			result.enabled = false;
			animation.enabled = false;
			animation.visible = false;
			resultItems[6] = animation;
			if (player != null && player.info.scoreDelta >= 0)
				isWin = true;
			else
				isWin = false;
			if (isWin) {
				title.setCurrentIndex(0);
				animation.setCurrentIndex(0);
				((AnimSprite) animation.getSprite(0)).setCurrentIndex(0);
				((AnimSprite) animation.getSprite(0)).looping = false;
			} else {
				title.setCurrentIndex(1);
				animation.setCurrentIndex(3);
				((AnimSprite) animation.getSprite(3)).setCurrentIndex(0);
				((AnimSprite) animation.getSprite(3)).looping = false;
			}
			// overType picks the caption frame; overType 3 sets one only for a win.
			if (overType == 1) {
				if (isWin)
					result.setCurrentIndex(0);
				else
					result.setCurrentIndex(1);
			} else if (overType == 2) {
				if (isWin)
					result.setCurrentIndex(3);
				else
					result.setCurrentIndex(4);
			} else if (overType == 3) {
				if (isWin)
					result.setCurrentIndex(2);
			}
			if (player != null) {
				int frame = 0;
				// The winning score uses digit font 4 and the losing one font 1, and the
				// opponent's score gets the other font.
				frame = !isWin ? 1 : 4;
				ScoreNumber score = createScoreNumber(player.info.scoreDelta, frame, 0, true, false);
				score.setLocation(RESULT_POS[0][0], RESULT_POS[0][1]);
				display.addChild(score);
				resultItems[2] = score;
				ScoreNumber comboBestTxt = createScoreNumber(comboBest[0], 0, 0, false, false);
				comboBestTxt.setLocation(RESULT_POS[1][0], RESULT_POS[1][1]);
				display.addChild(comboBestTxt);
				resultItems[0] = comboBestTxt;
				int seatIndex = (mySeat + 1) % seats.length;
				player = players[seatIndex];
				if (player != null) {
					frame = 0;
					frame = !isWin ? 4 : 1;
					ScoreNumber score2 = createScoreNumber(player.info.scoreDelta, frame, 0, true, false);
					score2.setLocation(RESULT_POS[2][0], RESULT_POS[2][1]);
					display.addChild(score2);
					resultItems[3] = score2;
					ScoreNumber comboBestTxt2 = createScoreNumber(comboBest[1], 0, 0, false, false);
					comboBestTxt2.setLocation(RESULT_POS[3][0], RESULT_POS[3][1]);
					display.addChild(comboBestTxt2);
					resultItems[1] = comboBestTxt2;
				}
			}
		} else {
			display.loadLayer(1);
			display.setLocation((width - display.width) / 2, (height - display.height) / 2);
			MovingClip background_h = display.getPressableById(0);
			MovingClip animation = display.getPressableById(2);
			MovingClip title = display.getPressableById(3);
			MovingClip result = display.getPressableById(1);
			background_h.enabled = false;
			animation.enabled = false;
			title.enabled = false;
			result.enabled = false;
			result.visible = false;
			// Slot 5 here, and slot 6 in the packet mode, start hidden because the loop below
			// hides only slots 0 to 4.
			resultItems[5] = result;
			isWin = gameLost;
			if (gameLost) {
				animation.setCurrentIndex(0);
				title.setCurrentIndex(6);
				result.setCurrentIndex(0);
				((AnimSprite) result.getSprite(0)).setCurrentIndex(0);
				((AnimSprite) result.getSprite(0)).looping = false;
			} else {
				animation.setCurrentIndex(1);
				title.setCurrentIndex(5);
				result.setCurrentIndex(3);
				((AnimSprite) result.getSprite(3)).setCurrentIndex(0);
				((AnimSprite) result.getSprite(3)).looping = false;
			}
			if (player != null) {
				// Elapsed time falls back to timeLimit when negative and is capped at the
				// constant. h holds whole minutes and m the remaining seconds, so 75000 ms shows 1
				// and 15.
				long time = 0L;
				time = System.currentTimeMillis() - gameStartTime;
				if (time < 0L)
					time = timeLimit;
				if (time >= 0x36ee7fL)
					time = 0x36ee7fL;
				int h = (int) (time / 1000L / 60L);
				int m = (int) (time / 1000L % 60L);
				ScoreNumber hour = createScoreNumber(h, 0, 0, false, true);
				hour.setLocation(TIME_POS[0][0], TIME_POS[0][1]);
				TextWidget split = new TextWidget(":", 20);
				split.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
				split.foregroundColor = 0xff7b4542;
				split.setLocation(hour.getWidth(), -7);
				hour.addChild(split);
				ScoreNumber minute = createScoreNumber(m, 0, 0, false, true);
				minute.setLocation(hour.getWidth() + split.getWidth() + 5, 0);
				hour.addChild(minute);
				display.addChild(hour);
				resultItems[0] = hour;
				int frame = 0;
				int bScore = comboBest[0];
				ScoreNumber bestScoreTxt = createScoreNumber(comboBest[0], 4, 0, false, false);
				bestScoreTxt.setLocation(TIME_POS[1][0], TIME_POS[1][1]);
				display.addChild(bestScoreTxt);
				resultItems[1] = bestScoreTxt;
				// A new record is saved and drawn in font 4, otherwise font 1. The shown value is
				// read back from preferences, so it is the new record when one was set.
				if (bScore > getBestCombo()) {
					saveBestCombo(bScore);
					frame = 4;
				} else {
					frame = 1;
				}
				ScoreNumber maxScoreTxt = createScoreNumber(getBestCombo(), frame, 0, false, false);
				maxScoreTxt.setLocation(TIME_POS[2][0], TIME_POS[2][1]);
				display.addChild(maxScoreTxt);
				resultItems[2] = maxScoreTxt;
			}
		}
		if (isWin)
			SoundPlayer.playBackgroundSound("/win.ogg", false);
		else
			SoundPlayer.playBackgroundSound("/lose.ogg", false);
		// hidden until the result animation reveals them one by one
		for (int i = 0; i < 5; i++)
			if (resultItems[i] != null) {
				resultItems[i].visible = false;
				if (resultItems[i] instanceof ScoreNumber)
					((ScoreNumber) resultItems[i]).setAnimating(false);
			}

		// Restarts the reveal in tick from slot 0.
		resultShowing = true;
		resultTick = 0;
		resultStep = 0;
		return display;
	}

	/**
	 * Sets the block's type slot to -1; a null block is ignored.
	 */
	private void applyState(MovingClip b) {
		if (b != null)
			b.setIntAt(1, -1);
	}

	/**
	 * In the packet mode, sends the move: the route, combo figures, own blocks left, and the time
	 * since the last match in tenths of a second capped at 255. For example, 31000 ms gives 310,
	 * which is capped to 255.
	 */
	private void sendBoard(boolean isNext) {
		if (singlePlayer) {
			int usedTime = (int) ((System.currentTimeMillis() - roundStart) / 100L);
			if (usedTime > 255)
				usedTime = 255;
			BoardRequest request = new BoardRequest(roomType, mySeat, moveMode, isNext, route,
					comboCur[0], comboBest[0], pairsLeft[0], usedTime);
			GameSession.getSession().sendBytes(request.buildPacket());
		}
	}

	private void sendGameOver() {
		System.out.println("sendGameOver");
		QueryRequest request = new QueryRequest(roomType, mySeat);
		GameSession.getSession().sendBytes(request.buildPacket());
	}

	/**
	 * In the packet mode, sends a board snapshot with an item code and its target seat. Empty
	 * cells become -2 and blocks being removed keep -1. Codes of 24 or more are skipped without
	 * advancing the index, so later cells move forward in the buffer.
	 */
	private void sendState(short armSeat, byte item) {
		if (singlePlayer) {
			if (blockArray != null) {
				// snapshot the board; empty cells are written as -2
				int index = 0;
				for (int i = 0; i < blocks.length; i++)
					for (int j = 0; j < blocks[i].length; j++) {
						int t = -2;
						if (blocks[i][j] != null)
							t = blocks[i][j].getIntAt(1);
						if (index >= blockArray.length || t >= 24)
							continue;
						blockArray[index] = (byte) t;
						index++;
					}

			}
			SetStateRequest packetInfo = new SetStateRequest(roomType, mySeat, armSeat, item, 72,
					mapVersion, blockArray);
			GameSession.getSession().sendBytes(packetInfo.buildPacket());
		}
	}

	/**
	 * When success is true, a sprite flies from a seat icon with a ShowMenuStep listener carrying
	 * the target x (225 when own, 61 otherwise), y -21 and the item details. When success is
	 * false, a burst plays at the seat icon (x 103 when own, 268 otherwise) and showPropResult
	 * runs at once.
	 */
	private void playItemEffect(boolean own, boolean success, int type) {
		if (success) {
			SoundPlayer.playSound("/item2.ogg", false);
			MovingClip item;
			int ix;
			int targetX;
			int iy;
			if (own) {
				item = (MovingClip) scene.get(5, 59);
				ix = 129;
				targetX = 225;
				iy = 48;
			} else {
				item = (MovingClip) scene.get(5, 60);
				targetX = 61;
				ix = 292;
				iy = 46;
			}
			AnimSprite g = new AnimSprite();
			g.copyFrom(((MovingClip) scene.get(5, 64)).getSprite(0));
			scene.loadNode(g);
			g.setLocation(ix, iy);
			addChild(g);
			g.setListener(new ShowMenuStep(this, item, targetX, -21, own, success, type));
		} else {
			SoundPlayer.playSound("/item1.ogg", false);
			int iconXL = !own ? 268 : 103;
			AnimSprite g = new AnimSprite();
			g.copyFrom(((MovingClip) scene.get(5, 61)).getSprite(0));
			g.setLocation(iconXL, 34);
			addChild(g);
			showPropResult(own, success, type);
			g.setListener(new TableActionStep(this));
		}
	}

	/**
	 * Spends one item during play. It returns false outside play or when none is held. Otherwise
	 * it decrements the count, disables the button at zero, sends the use in the packet mode,
	 * starts the item's effect and returns true. Type 21 arms hintPending for useHintItem only
	 * while own blocks remain.
	 */
	private boolean useItem(byte type) {
		if (isGamePaused()) {
			boolean result = true;
			int i = 0;
			do {
				if (i >= itemCounts.length)
					break;
				if (itemCounts[i][0] == type) {
					if (itemCounts[i][1] <= 0)
						return false;
					itemCounts[i][1]--;
					if (itemCounts[i][1] == 0) {
						itemButtons[i].setCurrentIndex(1);
						itemButtons[i].enabled = false;
						itemButtons[i].focusable = false;
						itemButtons[i].forward = false;
					}
					dirty = true;
					break;
				}
				i++;
			} while (true);
			if (singlePlayer) {
				ActionRequest packet = new ActionRequest(roomType, mySeat, type);
				GameSession.getSession().sendBytes(packet.buildPacket());
			}
			// Each type other than 20 and 21 raises its own report slot: 22 → 20, 23 → 21, 19 →
			// 25.
			if (type != 20)
				if (type == 21) {
					if (pairsLeft != null && pairsLeft[0] > 0) {
						playItemEffect(true, false, type);
						hintPending = true;
					}
				} else if (type == 22) {
					ReportStats.incrementSlot(20);
					playItemEffect(true, true, type);
				} else if (type == 23) {
					ReportStats.incrementSlot(21);
					playItemEffect(true, true, type);
				} else if (type == 19) {
					ReportStats.incrementSlot(25);
					playItemEffect(true, true, type);
				}
			System.out.println((new StringBuilder()).append("   Use Item OK,ITEM:").append(type)
					.toString());
			requestRedraw();
			return result;
		} else {
			return false;
		}
	}

	/**
	 * Attaches the start overlay at (16, 177) with this scene as listener; notifyListener treats
	 * its callback as a press of the raise-hand button. hideOverlay undoes both steps and nulls
	 * the field so the overlay can be shown again.
	 */
	private void showOverlay() {
		popupOverlay = new TableOverlay(this);
		popupOverlay.copyFrom((MovingClip) scene.get(5, 65));
		popupOverlay.setLocation(16, 177);
		scene.loadNode(popupOverlay);
		popupOverlay.setListener(this);
		addChild(popupOverlay);
	}

	private void hideOverlay() {
		if (popupOverlay != null) {
			removeChild(popupOverlay);
			scene.releaseNode(popupOverlay);
			popupOverlay = null;
		}
	}

	public void drawFlashAt(Canvas g, MovingClip target, AnimSprite flash) {
		flash.setLocation(target.getX(), target.getY());
		flash.draw(g);
	}

	/**
	 * Draws the link: flash sprites on both end blocks while the route is active, then one flash
	 * per step of each segment. Each segment starts at its cell centre (+29, +31), and each flash
	 * sits half a cell further on. On a rightward segment {2, 1, 3, 4}, the flash centres fall at
	 * x 179, 238 and 297.
	 */
	public void drawRoute(Canvas g) {
		byte tempRoute[][] = route;
		if (tempRoute == null)
			return;
		AnimSprite aflash = flashHorizontal;
		AnimSprite bflash = flashVertical;
		if (routeActive) {
			if (blocks[srcY][srcX] != null)
				drawFlashAt(g, blocks[srcY][srcX], flashEnd);
			if (blocks[dstY][dstX] != null)
				drawFlashAt(g, blocks[dstY][dstX], flashEnd);
			flashEnd.advance();
		}
		for (int i = 0; i < tempRoute.length; i++) {
			int lineStartX = tempRoute[i][0] * 59 + 3;
			int lineStartY = tempRoute[i][1] * 63 + 180;
			lineStartX += 29;
			lineStartY += 31;
			byte lineLength = tempRoute[i][2];
			switch (tempRoute[i][3]) {
				case 3:
					for (int j = 0; j < lineLength; j++) {
						aflash.setLocation(lineStartX - j * 59 - 29 - aflash.getWidth() / 2,
								lineStartY - aflash.getHeight() / 2);
						clampSprite(aflash);
						aflash.draw(g);
					}

					break;
				case 4:
					for (int j = 0; j < lineLength; j++) {
						aflash.setLocation(lineStartX + j * 59 + 29 - aflash.getWidth() / 2,
								lineStartY - aflash.getHeight() / 2);
						clampSprite(aflash);
						aflash.draw(g);
					}

					break;
				case 1:
					for (int j = 0; j < lineLength; j++) {
						bflash.setLocation(lineStartX - bflash.getWidth() / 2,
								lineStartY - j * 63 - 31 - bflash.getHeight() / 2);
						clampSprite(bflash);
						bflash.draw(g);
					}

					break;
				case 2:
					for (int j = 0; j < lineLength; j++) {
						bflash.setLocation(lineStartX - bflash.getWidth() / 2,
								lineStartY + j * 63 + 31 - bflash.getHeight() / 2);
						clampSprite(bflash);
						bflash.draw(g);
					}

					break;
			}
		}

		// The two line animations advance once per call, after all segments are drawn, so every
		// step shows the same frame.
		bflash.advance();
		aflash.advance();
	}

	/**
	 * Grows the dirty rectangle to cover (x, y, w, h). Example: a first call with (10, 20, 30, 40)
	 * gives {10, 20, 40, 60}; then (5, 50, 10, 10) gives {5, 20, 40, 60}.
	 */
	public void expandDirty(int x, int y, int w, int h) {
		if (dirtyRect[2] == 0) {
			dirtyRect[0] = x;
			dirtyRect[1] = y;
			dirtyRect[2] = x + w;
			dirtyRect[3] = y + h;
		} else {
			dirtyRect[0] = Math.min(x, dirtyRect[0]);
			dirtyRect[1] = Math.min(y, dirtyRect[1]);
			dirtyRect[2] = Math.max(x + w, dirtyRect[2]);
			dirtyRect[3] = Math.max(y + h, dirtyRect[3]);
		}
	}

	public void requestRedraw() {
		invalidate(0, 0, width, height);
	}

	/**
	 * Makes a hidden, fully transparent block of one type, centred in cell (row, col), and stores
	 * the type in int slot 1, where findPath compares it. When singlePlayer is false, type 19
	 * becomes 20. Sprites 1 and 2 are loaded because the fade-in switches between those frames.
	 */
	public MovingClip createBlock(int type, int row, int col) {
		if (singlePlayer == false && type == 19)
			type = 20;
		MovingClip b = new MovingClip();
		MovingClip anim = (MovingClip) scene.get(5, type);
		b.copyFrom(anim);
		b.setIntAt(1, type);
		b.visible = false;
		b.setOpacity(0);
		b.setCurrentIndex(1);
		b.setLocation((59 - b.getWidth()) / 2 + 3 + col * 59, (63 - b.getHeight()) / 2 + 180 + row * 63);
		addSprite(b.getSprite(1));
		addSprite(b.getSprite(2));
		return b;
	}

	/**
	 * Returns the route joining two cells of equal type, or null. Arguments give x (column) before
	 * y (row). The grid is copied into a 10 × 10 map with an empty border. A straight line, a
	 * one-corner path and a two-corner path are then tried in that order, and the coordinates are
	 * shifted back by one before returning.
	 */
	public byte[][] findPath(int x1, int y1, int x2, int y2) {
		byte result[][] = (byte[][]) null;
		if (blocks[y1][x1] == null || blocks[y2][x2] == null
				|| blocks[y1][x1].getIntAt(1) != blocks[y2][x2].getIntAt(1))
			return result;
		// pad the board with an empty border so paths may run around the edge
		int jmpMapSize[] = new int[2];
		jmpMapSize[0] = blocks.length + 2;
		jmpMapSize[1] = blocks[0].length + 2;
		MovingClip jmpMap[][] = (MovingClip[][]) Array.newInstance(MovingClip.class,
				jmpMapSize);
		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < blocks[i].length; j++)
				jmpMap[i + 1][j + 1] = blocks[i][j];

		}

		int xa = x1 + 1;
		int ya = y1 + 1;
		int xb = x2 + 1;
		int yb = y2 + 1;
		result = (byte[][]) null;
		byte r[] = straightPath(xa, ya, xb, yb, jmpMap);
		if (r != null)
			result = (new byte[][] {
					r
			});
		if (result == null)
			result = cornerPath(xa, ya, xb, yb, jmpMap);
		if (result == null)
			result = scanPath(xa, ya, xb, yb, jmpMap);
		// Only x and y are shifted, so a border cell appears as -1 or 8 in the returned route.
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				result[i][0]--;
				result[i][1]--;
			}

		}
		return result;
	}

	/**
	 * Finds a two-corner path. From the start it walks through empty cells in each direction of
	 * dirs and, at each cell, tries cornerPath to the target, returning three segments. The first
	 * success wins in the order up, down, left, right, so the route need not be the shortest.
	 */
	public byte[][] scanPath(int xa, int ya, int xb, int yb, MovingClip jmpMap[][]) {
		byte result[][] = (byte[][]) null;
		for (int j = 0; j < dirs.length; j++) {
			int x = xa + dirs[j][0];
			int y = ya + dirs[j][1];
			for (; y >= 0 && y < jmpMap.length && x >= 0 && x < jmpMap[y].length
					&& jmpMap[y][x] == null; y += dirs[j][1]) {
				result = cornerPath(x, y, xb, yb, jmpMap);
				if (result != null) {
					byte route[] = straightPath(xa, ya, x, y, jmpMap);
					result = (new byte[][] {
							route, result[0], result[1]
					});
					return result;
				}
				x += dirs[j][0];
			}

		}

		return (byte[][]) null;
	}

	// returns {x, y, steps, direction} for a clear straight line, or null
	public byte[] straightPath(int xa, int ya, int xb, int yb, MovingClip jmpMap[][]) {
		if (xa == xb || ya == yb) {
			int dx = 0;
			int dy = -1;
			if (xa != xb)
				if (xa < xb)
					dx = 1;
				else
					dx = -1;
			if (ya != yb) {
				if (ya < yb)
					dy = 1;
			} else {
				dy = 0;
			}
			int jumps = 0;
			int x = xa;
			int y = ya;
			do {
				if (x == xb && y == yb)
					return null;
				jumps++;
				x += dx;
				y += dy;
				if (x == xb && y == yb)
					return (new byte[] {
							(byte) xa, (byte) ya, (byte) jumps,
							dx == 0
									? (dy > 0 ? (byte) 2 : (byte) 1)
									: (dx > 0 ? (byte) 4 : (byte) 3)
					});
			} while (jmpMap[y][x] == null);
			return null;
		} else {
			return null;
		}
	}

	/**
	 * Tries a one-corner path through (xa, yb), then through (xb, ya); the corner cell must be
	 * empty and both legs clear. Aligned points give null, because one of the corners is then an
	 * end cell.
	 */
	public byte[][] cornerPath(int xa, int ya, int xb, int yb, MovingClip jmpMap[][]) {
		if (jmpMap[yb][xa] == null) {
			byte route1[] = straightPath(xa, ya, xa, yb, jmpMap);
			byte route2[] = straightPath(xa, yb, xb, yb, jmpMap);
			if (route1 != null && route2 != null)
				return (new byte[][] {
						route1, route2
				});
		}
		if (jmpMap[ya][xb] == null) {
			byte route1[] = straightPath(xa, ya, xb, ya, jmpMap);
			byte route2[] = straightPath(xb, ya, xb, yb, jmpMap);
			if (route1 != null && route2 != null)
				return (new byte[][] {
						route1, route2
				});
		}
		return (byte[][]) null;
	}

	/**
	 * Returns the stronger warning while isPaused() is true, the plain exit prompt when isExit is
	 * set, and null otherwise. notifyListener uses a null result to choose menu 4 over menu 7.
	 */
	@Override
	public String getQuitMessage(boolean isExit) {
		if (isPaused())
			return "您已经开始游戏，离开将加倍扣分！您确定离开游戏吗？";
		if (isExit)
			return "是否退出游戏？";
		else
			return null;
	}

	/**
	 * Key code 4, when the parent does not consume it, acts as a press of the home button.
	 */
	@Override
	public boolean handleKey(int key) {
		if (super.handleKey(key))
			return true;
		if (key == 4) {
			notifyListener((Object) homeButton, (Component) this);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Attaches a centred, non-cancelable dialog of the given layer type with this scene as
	 * listener. A disabled copy of the home button is placed so it keeps its screen position over
	 * the dialog. A non-null message is laid out in the frame that style selects.
	 */
	private DialogWidget createDialog(String message, int type, int style) {
		DialogWidget dw = new DialogWidget(scene, type);
		MovingClip ible = new MovingClip();
		ible.copyFrom(homeButton);
		ible.enabled = false;
		// Example: a home button at x 30 with screen width 480 and dialog width 400 lands at 30 -
		// 40 = -10 in dialog coordinates.
		ible.setLocation(homeButton.x - (width - dw.width >> 1), homeButton.y - (height - dw.height >> 1));
		dw.addChild(ible);
		if (message != null) {
			SpriteGroup farme = dw.findItemById(0, style);
			int x = farme.getX();
			int y = farme.getY();
			dw.showMessage(message,
					new Rect(x, y, farme.getX() + farme.getWidth(), farme.getY() + farme.getHeight()));
		}
		dw.setLocation((getWidth() - dw.getWidth()) / 2, (getHeight() - dw.getHeight()) / 2);
		dw.setListener(this);
		dw.setCancelable(false);
		dw.attachTo(this);
		return dw;
	}

	/**
	 * Routes presses. Dialog buttons are matched by dialog type (the layer's parentIndex) and
	 * button parentIndex; after those come the start overlay and the info, home, chat, item and
	 * trustee buttons. Dialog 4 is the menu, 5 confirms exit, 6 confirms returning, and 7 is the
	 * in-game menu that leads to 5 or 6.
	 */
	@Override
	public boolean notifyListener(final Object caller, final Component child) {
		if (super.notifyListener(caller, child)) {
			dirty = true;
			requestRedraw();
			return true;
		}
		if (child instanceof DialogWidget) {
			DialogWidget dw = (DialogWidget) child;
			if (dw.getLayer() != null) {
				int dlgType = dw.getLayer().parentIndex;
				if (caller instanceof MovingClip) {
					MovingClip btn = (MovingClip) caller;
					if (dlgType == 4) {
						switch (btn.parentIndex) {
							case 0:
								// Changing table clears chat, state and overlays, shows a
								// SwitchGaugeScene holding this scene, and sends the accelerate
								// request for the room.
								ReportStats.incrementKeyedCount(105, indexOfSeatWidget(changeTableButton), -1);
								ChatWindow.clearMessages();
								resetState();
								clearOverlays();
								System.gc();
								SwitchGaugeScene set = new SwitchGaugeScene(scene);
								set.setChild(this);
								GameSession.enable();
								GameSession.showObject((Object) set);
								HallMessageHandler.executeAccelerate_FF((short) 4, roomId);
								dw.dismiss();
								SoundPlayer.playBackgroundSound("/wav.ogg", true);
								return true;
							case 1:
								dw.dismiss();
								return true;
							default:
								break;

							case 2:
								createDialog("是否退出游戏？", 5, 0);
								return true;

							case 3:
								if (isGamePaused()) {
									createDialog("是否返回分区？", 6, 0);
								} else {
									GameSession.showObject((Object) AdLoadScene.create(true, null));
									requestSeat(seatId, tableId);
									dw.dismiss();
								}
								return true;
						}
					} else if (dlgType == 5) {
						switch (btn.parentIndex) {
							case 0:
								requestSeat(seatId, tableId);
								// requestSeat is sent, the thread sleeps 100 ms, and then the
								// screen manager finishes.
								try {
									Thread.sleep(100L);
								} catch (Exception e) {
								}
								ScreenManager.getInstance().finish();
								return true;

							case 1:
								dw.dismiss();
								clearOverlays();
								return true;
						}
					} else if (dlgType == 6) {
						switch (btn.parentIndex) {
							case 0:
								clearOverlays();
								GameSession.showObject((Object) AdLoadScene.create(true, null));
								requestSeat(seatId, tableId);
								dw.dismiss();
								return true;

							case 1:
								dw.dismiss();
								clearOverlays();
								return true;
						}
					} else if (dlgType == 7) {
						switch (btn.parentIndex) {
							case 0:
								createDialog("游戏已经开始，是否返回分区？", 6, 0);
								return true;

							case 1:
								createDialog("游戏已经开始，是否退出游戏？", 5, 0);
								return true;
						}
					}
				}
			}
		}
		// Closing the start overlay passes on as a press of raiseHandButton.
		if (popupOverlay != null && caller == popupOverlay) {
			hideOverlay();
			leftClip.visible = true;
			return super.notifyListener((Object) raiseHandButton, (Component) this);
		}
		if (caller == infoButton) {
			final SettingScene view = new SettingScene();
			view.setLocation(width - view.getWidth() >> 1, height - view.getHeight() >> 1);
			view.attachTo(this);
			MovingClip ible = new MovingClip();
			ible.copyFrom(infoButton);
			ible.enabled = false;
			ible.setLocation(infoButton.x - (width - view.width >> 1), infoButton.y - (height - view.height >> 1));
			view.addChild(ible);
			return true;
		}
		// The local mode goes straight to the main menu. The packet mode opens menu 7 while
		// getQuitMessage(false) is non-null, and menu 4 otherwise.
		if (caller == homeButton) {
			if (!singlePlayer) {
				GameSession.showObject((Object) new MainMenuScene());
				return true;
			} else {
				ReportStats.incrementKeyedCount(105, indexOfSeatWidget(super.backButton), -1);
				String quitMsg = getQuitMessage(false);
				if (quitMsg != null) {
					createDialog(null, 7, -1);
				} else {
					createDialog(null, 4, -1);
				}
				return true;
			}
		}
		if (caller == chatButton) {
			SoundPlayer.playSound("/press.ogg", false);
			ReportStats.incrementKeyedCount(105, indexOfSeatWidget(super.chatButton), -1);
			final ChatWindow chatDialog = new ChatWindow();
			chatDialog.setChild(this);
			chatDialog.setLocation(width - chatDialog.getWidth() >> 1, height - chatDialog.getHeight() >> 1);
			chatDialog.attachTo(this);
			MovingClip chatView = new MovingClip();
			chatView.copyFrom(chatButton);
			chatView.enabled = false;
			chatView.setLocation(chatButton.x - (width - chatDialog.width >> 1),
					chatButton.y - (height - chatDialog.height >> 1));
			chatDialog.addChild(chatView);
			return true;
		}
		// Item buttons map to types 21, 22, 19 and 23, matching the itemCounts rows.
		if (caller == itemButtons[0]) {
			useItem((byte) 21);
			return true;
		}
		if (caller == itemButtons[1]) {
			useItem((byte) 22);
			return true;
		}
		if (caller == itemButtons[2]) {
			useItem((byte) 19);
			return true;
		}
		if (caller == itemButtons[3]) {
			useItem((byte) 23);
			return true;
		}
		// The trustee button asks the other seat's user to leave and closes the player card;
		// nothing is sent when that seat is empty.
		if (caller == trusteeClip) {
			int opSeat = (mySeat + 1) % seats.length;
			HeadIcon player = seats[opSeat];
			if (player != null) {
				requestLeave(player.info.userId);
				selectorSeat.dismiss();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * During play with the cursor shown, finds the cell under the release point and selects it.
	 * Cells tile x 3 to 475 and y 180 to 684, so a second pass with a 10 × 10 box around the point
	 * can catch releases just outside the grid.
	 */
	@Override
	public boolean handleRelease(int x, int y) {
		System.out.println((new StringBuilder()).append("FindSame touchEventUp:").append(this)
				.append(" x=").append(x).append(",y=").append(y).toString());
		if (super.handleRelease(x, y)) {
			dirty = true;
			return true;
		}
		if (isGamePaused() && blocks != null && showCursor) {
			for (int i = 0; i < blocks.length; i++) {
				for (int j = 0; j < blocks[i].length; j++)
					if (rectsOverlap(x, y, 0, 0, j * 59 + 3, i * 63 + 180, 59, 63)) {
						setCursor(j, i);
						selectBlock();
						return true;
					}

			}

			// retry with a small touch area around the point
			for (int i = 0; i < blocks.length; i++) {
				for (int j = 0; j < blocks[i].length; j++)
					if (rectsOverlap(x - 5, y - 5, 10, 10, j * 59 + 3, i * 63 + 180, 59, 63)) {
						setCursor(j, i);
						selectBlock();
						return true;
					}

			}

		}
		return false;
	}

	/**
	 * In the packet mode, opens a player card for the tapped seat showing name, user id, score,
	 * level and rate; the method returns false in every case. For another seat, the trustee button
	 * is enabled only when the own flag bit 0x80 is set and no game is in play; otherwise it shows
	 * frame 2.
	 */
	@Override
	public boolean isSeatSelectable(HeadIcon player) {
		if (singlePlayer) {
			HeadIcon headIcon = new HeadIcon();
			headIcon.copyFrom(player);

			selectorSeat = new DialogWidget();
			selectorSeat.setListener(this);
			selectorSeat.setScene(scene);
			selectorSeat.loadLayer(3);

			selectorSeat.setLocation((width - selectorSeat.getWidth()) / 2, (height - selectorSeat.getHeight()) / 2);
			selectorSeat.invalidate(0, 0, selectorSeat.width, selectorSeat.height);
			selectorSeat.attachTo(this);
			selectorSeat.setCancelable(false);
			selectorSeat.closeable = false;

			headIcon.setLocation(41, 40);
			selectorSeat.addChild(headIcon);

			MovingClip s2 = (MovingClip) scene.get(5, 83);
			s2.setLocation(33, 34);
			selectorSeat.addChild(s2);

			SpriteGroup f8 = selectorSeat.findItemById(0, 7); // name

			SpriteGroup f2 = selectorSeat.findItemById(0, 0); // qq
			SpriteGroup f3 = selectorSeat.findItemById(0, 1); // score
			SpriteGroup f4 = selectorSeat.findItemById(0, 2); // level
			SpriteGroup f5 = selectorSeat.findItemById(0, 3); // win rate

			MovingClip sex = null;
			MovingClip vip = null;

			String nickname = headIcon.info.nickname;

			// Names of 5 characters or more show their first 4 plus an ellipsis, so "abcdefg"
			// shows "abcd…".
			if (headIcon.info.nickname.length() >= 5) {
				nickname = nickname.substring(0, 4) + "…";
			}
			TextWidget nick = new TextWidget(nickname, 40);
			nick.foregroundColor = 0xff7b4542;
			nick.setLocation(f8.getX(), f8.getY() + 8);
			selectorSeat.addChild(nick);

			vip = new MovingClip();
			vip.copyFrom((MovingClip) scene.get(5, 39));
			vip.enabled = false;
			sex = new MovingClip();
			sex.copyFrom((MovingClip) scene.get(5, 40));
			sex.enabled = false;

			if ((headIcon.info.flags & 0x80) != 0) {
				sex.setCurrentIndex(1);
			}
			if ((headIcon.info.flags & 0x80) != 0) {
				vip.setCurrentIndex(1);
			}

			// The badges start after the name width plus 3 pixels per character plus 5, and are
			// centred vertically on the name.
			int sexOx = nick.getX() + nick.width + nick.getText().length() * 3 + 5;
			int sexOy = nick.getY();

			sex.setLocation(sexOx, sexOy + (nick.getHeight() - vip.getHeight()) / 2);

			selectorSeat.addChild(sex);

			vip.setLocation(sex.getX() + sex.width + 2, sex.getY());

			selectorSeat.addChild(vip);

			TextWidget qq = new TextWidget("Q  Q:" + headIcon.info.userId, 27);
			qq.foregroundColor = 0xff7b4542;
			qq.setLocation(f2.getX(), f2.getY());
			selectorSeat.addChild(qq);

			TextWidget jifen = new TextWidget("积分:" + headIcon.info.score, 27);
			jifen.foregroundColor = 0xff7b4542;
			jifen.setLocation(f3.getX(), f3.getY());
			selectorSeat.addChild(jifen);

			TextWidget level = new TextWidget("级别:" + levelLabel(headIcon.info.score), 27);
			level.foregroundColor = 0xff7b4542;
			level.setLocation(f4.getX(), f4.getY());
			selectorSeat.addChild(level);

			TextWidget win = new TextWidget("胜率:" + headIcon.info.rank + "%", 27);
			win.foregroundColor = 0xff7b4542;
			win.setLocation(f5.getX(), f5.getY());
			selectorSeat.addChild(win);

			boolean isMe = headIcon.info.seatIndex == mySeat;

			MovingClip tag = selectorSeat.getPressableById(1);
			trusteeClip = selectorSeat.getPressableById(0);

			if (isMe) {
				trusteeClip.visible = false;
				tag.visible = true;
				tag.enabled = false;

				// The tag frame follows one of three room names (frames 0, 1, 2); any other name
				// keeps the clip's current frame.
				if (altPageName.equals("新手场")) {
					tag.setCurrentIndex(0);
				} else if (altPageName.equals("普通场")) {
					tag.setCurrentIndex(1);
				} else if (altPageName.equals("高手场")) {
					tag.setCurrentIndex(2);
				}
			} else {
				trusteeClip.visible = true;
				trusteeClip.enabled = true;
				tag.visible = false;
				tag.enabled = false;

				boolean useItem = (seats[mySeat].info.flags & 0x80) != 0;

				if (!useItem) {
					trusteeClip.setCurrentIndex(2);
					trusteeClip.enabled = false;
				} else {
					if (isGamePaused()) {
						trusteeClip.setCurrentIndex(2);
						trusteeClip.enabled = false;
					} else {
						trusteeClip.setCurrentIndex(0);
						trusteeClip.enabled = true;
					}
				}
			}
		}
		return false;

	}

	/**
	 * In the packet mode, applies messages by type: 2 starts a round with a new board, 4 syncs the
	 * opponent's figures, 8 ends the round with score changes, 18 applies an item, and 20 sets
	 * roomType. Other types go to the parent. When singlePlayer is false, nothing is handled and
	 * false is returned.
	 */
	@Override
	public boolean onGameMessage(Object message) {
		if (singlePlayer) {
			PacketDispatcher packet = (PacketDispatcher) message;
			switch (packet.getType()) {
				case 2: {
					ByteArrayResponse bData = (ByteArrayResponse) message;
					int mapSize = bData.length2;
					mapVersion = bData.tag;
					System.out.println((new StringBuilder()).append("v>> GameStart! mapSize:")
							.append(mapSize).append(" mapVer:").append(mapVersion).toString());
					// A map whose size is not 64 is ignored but still reported as handled.
					if (mapSize != blockArray.length) {
						System.out.println("mapSize Err !");
						return true;
					}
					blockArray = bData.bytes;
					initBoard();
					// Every item starts the round with one held and its button enabled.
					for (int i = 0; i < itemCounts.length; i++) {
						itemCounts[i][1] = 1;
						itemButtons[i].setCurrentIndex(0);
						itemButtons[i].enabled = true;
						itemButtons[i].focusable = true;
						itemButtons[i].forward = true;
					}

					// pauseGame resets clocks and counters before beginAppear fades the new board
					// in.
					pauseGame();
					beginAppear();
					return true;
				}
				case 4: {
					StatsResponse seData = (StatsResponse) message;
					System.out
							.println(new StringBuilder().append("receive >> SYNCH,")
									.append(seData.rating != mySeat ? "UP" : "ME").toString());
					// Opponent figures go into index 1 of pairsLeft, comboCur and comboBest, which
					// the result panel shows for the other seat.
					if (seData.rating != mySeat && seData.rating != mySeat) {
						pairsLeft[1] = seData.draws;
						comboCur[1] = seData.wins;
						comboBest[1] = seData.losses;
					}
					return true;
				}
				case 8: {
					System.out.println((new StringBuilder()).append("v>> Game Over.").toString());
					RoleInfoResponse goData = (RoleInfoResponse) message;
					short winnerSeat = goData.playerId;
					int winnerDelta = goData.score;
					int winnerScore = goData.rank;
					short loserSeat = goData.flags;
					int loserDelta = goData.timestamp;
					int loserScore = goData.extra;
					winner = goData.kind;
					overType = goData.level;
					System.out.println((new StringBuilder()).append("winer:").append(winner)
							.append(",overType:").append(overType).append(",scoreChang1:").append(winnerDelta).append("/")
							.append(winnerScore).append(",scoreChang2:").append(loserDelta).append("/").append(loserScore)
							.toString());
					// players is the seat snapshot taken in pauseGame, indexed by the seat numbers
					// in the packet.
					HeadIcon player = players[winnerSeat];
					if (player != null) {
						player.info.score = winnerScore;
						player.info.scoreDelta = winnerDelta;
					}
					HeadIcon loser = players[loserSeat];
					if (loser != null) {
						loser.info.score = loserScore;
						loser.info.scoreDelta = loserDelta;
					}
					resumeGame();
					return true;
				}
				case 18: {
					// Items that arrive outside play are dropped.
					if (!isGamePaused()) {
						return true;
					}

					PairResponse pairData = (PairResponse) message;
					short armSeat = pairData.slot;
					int item = pairData.amount;
					System.out.println((new StringBuilder()).append("v>> Exe ITEM armSeat:")
							.append(armSeat).append(" item:").append(item).toString());
					// Items 22, 23 and 19 aimed at this seat while own blocks remain play the
					// incoming flight effect. Item 21 from another seat plays only the burst
					// effect, and item 20 does nothing.
					if (item == 20) {
						if (armSeat == mySeat) {
						}
					} else if (item == 21) {
						if (armSeat != mySeat)
							playItemEffect(false, false, item);
					} else if (item == 22) {
						if (armSeat == mySeat && pairsLeft != null && pairsLeft[0] > 0)
							playItemEffect(false, true, item);
					} else if (item == 23) {
						if (armSeat == mySeat && pairsLeft != null && pairsLeft[0] > 0)
							playItemEffect(false, true, item);
					} else if (item == 19) {
						if (armSeat == mySeat && pairsLeft != null && pairsLeft[0] > 0)
							playItemEffect(false, true, item);
					}
					return true;
				}
				case 20: {
					ItemListResponse rt = (ItemListResponse) message;
					roomType = rt.value;
					System.out.println((new StringBuilder()).append("v>> ROOMTYPE:")
							.append(rt.kind).append(" dwVersion:").append(rt.value).append(" nLimitMax:").append(rt.itemId)
							.append(" nLimitMin:").append(rt.count).append(" isCanUseITEM:").append(rt.quality).toString());
					return true;
				}
				default:
					return super.onGameMessage(message);
			}
		} else {
			return false;
		}
	}

	/**
	 * Parks the timer bar at the right edge on frame 2 and clears its step count.
	 */
	@Override
	public void resetState() {
		super.resetState();
		timerBar.x = width - timerBar.width;
		timerBar.setCurrentIndex(2);
		barSteps = 0;
	}

	@Override
	public void onSeatRemoved(HeadIcon headicon) {
	}

	/**
	 * Switches to the local mode and deals a board with two placeholder seats. It loads the stored
	 * best combo, writes 32 random pairs side by side into blockArray, then lets initBoard and
	 * reshuffleBoard scatter them. Only the first item, type 21, is granted. The round then starts
	 * like a packet round, with pauseGame and beginAppear.
	 */
	@Override
	public void onRoundEnd() {
		singlePlayer = false;
		initTable((short) 0, (short) 0, (short) 0, (short) 0, (short) 0, (short) 0, new HeadIcon[] {
				new HeadIcon(0, "", (byte) 0, (short) 0, (short) 0, 0, 0, 0L, (short) 0, (short) 0,
						(short) 0),
				new HeadIcon(1, "", (byte) 0, (short) 1, (short) 1, 1, 0, 0L, (short) 0, (short) 0,
						(short) 0)
		}, "单机联系", "单机联系");
		bestCombo = getBestCombo();
		Random random = new Random();
		// fill the board with random pairs
		for (int i = 0; i < blockArray.length / 2; i++) {
			// Types run 0 to 19, with 19 replaced by 20. For example, r = 255 gives 255 % 20 = 15,
			// and r = 19 gives 20.
			int r = random.nextInt() & 0xff;
			r %= 20;
			if (r == 19)
				r = 20;
			blockArray[i * 2] = (byte) r;
			blockArray[i * 2 + 1] = (byte) r;
		}

		initBoard();
		// reshuffleBoard also looks for a movable pair, within its 11 tries.
		reshuffleBoard();
		itemCounts[0][1] = 1;
		itemButtons[0].setCurrentIndex(0);
		itemButtons[0].enabled = true;
		itemButtons[0].focusable = true;
		itemButtons[0].forward = true;
		readyHint = (MovingClip) scene.get(5, 42);
		readyHint.setLocation(198, 63);
		chatButton.visible = false;
		backButton.getSprite().setCurrentIndex(1);
		pauseGame();
		beginAppear();
	}

	@Override
	public int getBarHeight() {
		return 40;
	}

	/**
	 * After the parent stops its timers, the background music switches to bg.ogg.
	 */
	@Override
	public void stopTimers() {
		super.stopTimers();
		SoundPlayer.stopBackgroundSound();
		SoundPlayer.playBackgroundSound("/bg.ogg", true);
	}

	/**
	 * After the parent refresh, looks up the sprites and loads the sounds; the local mode restarts
	 * its background music.
	 */
	@Override
	public void refreshScreen() {
		super.refreshScreen();
		initSprites();
		preloadSounds();
		if (singlePlayer)
			SoundPlayer.playBackgroundSound("/wav.ogg", true);
	}

	/**
	 * Shows the start overlay when the own seat's status is 1 or 2 and no overlay is already
	 * showing.
	 */
	@Override
	public void initTable(short tableId, short roomLevel, short roomKind, short baseScore, short mapVersion,
			short playerId, HeadIcon tablePlayers[], String title, String subtitle) {
		super.initTable(tableId, roomLevel, roomKind, baseScore, mapVersion, playerId, tablePlayers, title, subtitle);
		short pState = seats[mySeat].info.status;
		if (popupOverlay == null && (pState == 1 || pState == 2))
			showOverlay();
	}

	/**
	 * Places the own seat's icon at (127, 46) and the other seat's at (291, 46).
	 */
	@Override
	public void registerSeat(HeadIcon player) {
		super.registerSeat(player);
		if (player.info.seatIndex == mySeat) {
			player.setLocation(127, 46);
		} else {
			player.setLocation(291, 46);
		}
	}

	/**
	 * Any seat action closes an open player card.
	 */
	@Override
	public void handleSeatAction(HeadIcon playerIcon, byte action, long param) {
		super.handleSeatAction(playerIcon, action, param);
		if (selectorSeat != null)
			selectorSeat.dismiss();
	}

	static {
		// Bubble limits and widths for showSeatMessage, and number positions for
		// createSpecialEvent; each bubble width is its limit plus 45.
		SCORE_LIMITS = (new int[] {
				84, 120, 180, 264, 300
		});
		SCORE_OFFSETS = (new int[] {
				129, 165, 225, 309, 345
		});
		PLAYER_POS = (new int[][] {
				{
						70, 67
				}, {
						372, 67
				}
		});
		RESULT_POS = (new int[][] {
				{
						218, 450
				}, {
						328, 360
				}, {
						218, 489
				}, {
						328, 401
				}
		});
		ANCHOR_POS = (new int[][] {
				{
						176, 105
				}, {
						111, 0
				}, {
						12, 225
				}, {
						227, 165
				}
		});
	}
}
