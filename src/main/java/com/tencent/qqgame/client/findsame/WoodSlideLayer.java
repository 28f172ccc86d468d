/*
 * Runs a small minigame overlay on a paused game scene. Four wood clips fly in from the four
 * screen sides to anchor points, and the player then drags them out one at a time, last array slot
 * first, each toward the side it came from. The constructor picks a direction row and starts the
 * fly-in. update drives the phases in turn: placing, shaking a wood back after a wrong drag, or
 * sliding a released wood off-screen, with nextWood advancing to the next wood. The touch handlers
 * share the down and last coordinates and the dragged, released and snapBack flags with those
 * phases. The layer removes itself after six seconds, when all woods are gone, or once the scene
 * is no longer paused.
 */
package com.tencent.qqgame.client.findsame;

import android.util.Log;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.util.SoundPlayer;
import com.tencent.qqgame.ui.widget.Component;

import java.util.Random;

/**
 * 木棍类
 * 
 */
class WoodSlideLayer extends Component {

	/**
	 * directions 四根木头的方向组合 direction 选中的方向组合 touchMargin 拖拽木头的触摸范围
	 * shakeAmplitude 往回弹的时候要用到的单位间隔量 slideSpeed 飞行速度
	 * dragThreshold 用这么个量开判断拖动范围的值。拖动的位移量超过这个值就判断为拖动了，松开后就要消失；反之，木头就弹回去。
	 * lastX 用于拖拽时候的调整坐标。x方向
	 * lastY 用于拖拽时候的调整坐标。y方向
	 * originX 木头原始位置x
	 * originY 木头原始位置y
	 */
	private int[][] directions = {{0,1,2,3},{1,2,3,0},{2,3,0,1},{3,0,1,2},
			                      {3,2,1,0},{2,1,0,3},{1,0,3,2},{0,3,2,1}};
	/**
	 * These are per-frame fly-in steps. The last step is clamped to the anchor, so the steps need
	 * not divide the distance evenly.
	 */
	private int stepY = 70;//Y落下的步长
	private int stepX = 50;//X落下的步长
	private int dragThreshold = 10;
	private int slideSpeed = 80;//飞行的速度
	/**
	 * Counts down from 10 during one shake and is reset to 10 afterwards. shakeWood plays the
	 * error sound only when the count equals 10.
	 */
	private int shakeCount = 10;//弹回的次数
	private int shakeAmplitude = 1;//弹回的振幅
	private int touchMargin = 45;
	private MovingClip[] woods;//木棍图素数组
	private int direction;
	final GameScene gameScene;
    private int originX;
    private int originY;
    /**
     * Index of the current wood. It starts at 4 so that the first nextWood call selects woods[3],
     * and reaching -1 ends the layer.
     */
    private int index;
    private int downX;
    private int downY;
    private int lastX;
    private int lastY;
    /**
     * Set once the pointer has moved more than dragThreshold in the slide direction; slideWood
     * runs only when both this and released are set.
     */
    private boolean dragged;
    private boolean released;
    private boolean snapBack;
    /**
     * Set when the slide starts; handleDrag ignores all input from then on.
     */
    private boolean slideSoundPlayed;
    private boolean arranging;//是否正在落下的过程
    private long startTime = System.currentTimeMillis();//创建时的时间
    private static final int RESET_TIME = 6000;//超时移除的时间（毫秒）
	
    /**
     * 得到4个木棍的方向
     */
	public WoodSlideLayer(GameScene theScene) {
		gameScene = theScene;
		gameScene.showCursor = false;
		arranging = true;
		gameScene.layout = 2;
		setSize(480,467);

		// Centers the layer on the scene. createWood and slideWood use (gameScene.height - height)
		// / 2 as this top margin when working out the screen edges.
		setLocation((gameScene.width-width)/2,(gameScene.height-height)/2);
		
		setIntAt(3, 2);
		// Picks a row index from 0 to 7 into directions; each row assigns one slide direction to
		// each of the four woods.
		direction = new Random().nextInt(8);//随机一个方向。
		index = 4;
		woods = new MovingClip[4];
		for (int i = 0; i < woods.length; i++) {
			// Every row is a permutation of 0 to 3, so the four woods always use four different
			// sides.
			int dir = directions[direction][i];
			woods[i] = createWood(dir);
			gameScene.scene.loadNode(woods[i]);
			woods[i].focusable = false;
			addChild(woods[i]);
		}
		arranging = true;
		SoundPlayer.playSound("/fly.ogg", false);
	}

	/**
	 * 按方向创建木棍，并放到屏幕外对应的起始位置
	 */
	private MovingClip createWood(int dir) {
		MovingClip wood = new MovingClip();
		// Each wood starts just outside the screen side that matches its direction and is aligned
		// with its anchor on the other axis.
		int destX = GameScene.ANCHOR_POS[dir][0];
		int destY = GameScene.ANCHOR_POS[dir][1];
		switch (dir) {
		case 0:
			wood.copyFrom((MovingClip) gameScene.scene.get(5, 53));
			wood.setLocation(gameScene.width, destY);
			break;
		case 1:
			wood.copyFrom((MovingClip) gameScene.scene.get(5, 52));
			// Subtracting the layer's top margin puts the wood above the screen's top edge, not
			// just above the layer.
			wood.setLocation(destX, 0 - wood.height - (gameScene.height - height) / 2);
			break;
		case 2:
			wood.copyFrom((MovingClip) gameScene.scene.get(5, 55));
			wood.setLocation(-wood.width, destY);
			break;
		case 3:
			wood.copyFrom((MovingClip) gameScene.scene.get(5, 54));
			wood.setLocation(destX, height + (gameScene.height - height) / 2);
			break;
		// Any other direction returns null.
		default:
			Log.e("woodDir error!", "woodDir:" + dir);
			wood = null;
			break;
		}
		return wood;
	}
	
	/**
	 * 超时、木棍全部移走或场景不可用时移除本层，否则执行当前的动画
	 */
	@Override
	public void update() {
		super.update();
		
		// Checked every frame: more than six seconds since creation, every wood slid out (index
		// below 0), or the scene leaving its paused state.
		if (System.currentTimeMillis() - startTime > RESET_TIME || index < 0 || !gameScene.isGamePaused()) {
			gameScene.removeChild(this);
			removeWoods();
			// Drops the prop this layer served. If more props are queued and the scene is still
			// paused, the next one is started; otherwise the scene returns to layout 0 with its
			// cursor shown.
			gameScene.pendingProps.remove(0);
			if (gameScene.isGamePaused()) {
				SoundPlayer.playSound("/clean.ogg", false);
			}
			if (!gameScene.pendingProps.isEmpty()) {
				if(gameScene.isGamePaused()){
					gameScene.appendProp((Integer) gameScene.pendingProps.firstElement());
				}
			} else {
				gameScene.layout = 0;
				gameScene.statusClips[0].visible = false;
				gameScene.showCursor = true;
			}
		}
		//落下的动画执行
		if (arranging) {
			placeWoods();
		} else {
			if (snapBack) {
				shakeWood();
			} else if (dragged && released) {
				slideWood();
			}
		}
	}
    
    /**
     * 当木棍移除出去之后，松手的工作 就由下一段木头去完成。
     */
    private void nextWood(){
    	dragged = false;
        released = false;
    	snapBack = false;
    	slideSoundPlayed = false;
    	// Also captures the new wood's resting position, which shakeWood and the drag bounds use
    	// as origin.
    	index--;
    	if (index >= 0) {
    		originX = woods[index].x;
    		originY = woods[index].y;
    		woods[index].focusable = true;
		}
    }
	
	/**
	 * 落下的动画执行
	 */
	private void placeWoods() {
		// Moves every wood that is not yet at its anchor by one step. For direction 2 going from x
		// -120 to an anchor at 10, x runs -70, -20, then 30, which is clamped to 10. Play begins
		// through nextWood only when all four woods sit on their anchors.
		int okCount = 0;
		for (int i = 0; i < woods.length; i++) {
			MovingClip wood = woods[i];
			int dir = directions[direction][i];
			int destX = GameScene.ANCHOR_POS[dir][0];
			int destY = GameScene.ANCHOR_POS[dir][1];
			if (wood.x == destX && wood.y == destY) {
				okCount++;
			} else {
				switch (dir) {
				case 0:
					if (wood.x > destX) {
						wood.x -= stepX;
						if (wood.x < destX) {
							wood.x = destX;
						}
					}
					break;
				case 1:
					if (wood.y < destY) {
						wood.y += stepY;
						if (wood.y > destY) {
							wood.y = destY;
						}
					}
					break;
				case 2:
					if (wood.x < destX) {
						wood.x += stepX;
						if (wood.x > destX) {
							wood.x = destX;
						}
					}
					break;
				case 3:
					if (wood.y > destY) {
						wood.y -= stepY;
						if (wood.y < destY) {
							wood.y = destY;
						}
					}
					break;
				}
			}
		}
		if (okCount == 4) {
			arranging = false;
			nextWood();
		}
	}

	/**
	 * 逐个方向飞出去!
	 */
	private void slideWood() {
		// Plays the fly sound on the first frame of the slide; the flag it sets also blocks any
		// further drags.
		if (!slideSoundPlayed) {
			SoundPlayer.playEffect("/fly2.ogg", 0);
		}
		slideSoundPlayed = true;
		MovingClip wood = woods[index];
		// Moves the wood 80 per frame outward until it is fully past the screen edge, then hands
		// over to the next wood.
		switch (directions[direction][index]) {
		case 0:
			if (wood.x < gameScene.width) {
				wood.x += slideSpeed;
			} else {
				nextWood();
			}
			break;
		case 1:
			// If the bottom edge plus the top margin is above 0, part of the wood is still on
			// screen.
			if (wood.y + wood.height + (gameScene.height - height) / 2 > 0) {
				wood.y -= slideSpeed;
			} else {
				nextWood();
			}
			break;
		case 2:
			if (wood.x + wood.width > 0) { 
				wood.x -= slideSpeed;
			} else {
				nextWood();
			}
			break;
		case 3:
			if (wood.y < gameScene.height) {
				wood.y += slideSpeed;
			} else {
				nextWood();
			}
			break;
		default:
			Log.e("woodDir error!", "woodDir:" + index);
			break;
		}
	}
	
	
	/**
	 * 木头飞不出去，就要弹回去
	 */
	private void shakeWood() {
		if (shakeCount == 10) {
			SoundPlayer.playSound("/error.ogg", false);
		}
		MovingClip wood = woods[index];
		switch (directions[direction][index]) {
		case 0:
			// Directions 0 and 2 slide horizontally, so the shake moves y by one pixel each way on
			// alternate frames; directions 1 and 3 move x instead.
			if (shakeCount % 2 == 0) {
				wood.y = originY - shakeAmplitude;
			} else {
				wood.y = originY + shakeAmplitude;
			}
			shakeCount--;
			break;
		case 1:
			if (shakeCount % 2 == 0) {
				wood.x = originX - shakeAmplitude;
			} else {
				wood.x = originX +shakeAmplitude;
			}
			shakeCount--;
			break;
		case 2:
			if (shakeCount % 2 == 0) {
				wood.y = originY - shakeAmplitude;
			} else {
				wood.y = originY + shakeAmplitude;
			}
			shakeCount--;
			break;
		case 3:
			if (shakeCount % 2 == 0) {
				wood.x = originX - shakeAmplitude;
			} else {
				wood.x = originX + shakeAmplitude;
			}
			shakeCount--;
			break;
		default:
			Log.e("woodDir error!", "woodDir:" + index);
			break;
		}
		// After ten frames the wood returns exactly to its origin and snapBack clears, so the wood
		// can be dragged again.
		if (shakeCount == 0) {
			wood.x = originX;
			wood.y = originY;
			snapBack = false;
			shakeCount = 10;
		}
	}
	
	public void removeWoods() {
		for (int i = 0; i < woods.length; i++) {
			gameScene.scene.releaseNode(woods[i]);
		}
	}
	
	@Override
	public boolean handleTouch(int x, int y) {
		super.handleTouch(x, y);
		// Once a drag has passed the threshold, this lets the wood slide; otherwise the wood jumps
		// back to its origin.
		MovingClip wood = woods[index];
		if (dragged) {
			released = true;
		} else {
			wood.x = originX;
			wood.y = originY;
		}
		return true;
	}

	@Override
	public boolean handleDrag(int x, int y) {
		super.handleDrag(x, y);
		if (!slideSoundPlayed) {
			MovingClip wood = woods[index];
			switch (directions[direction][index]) {
			case 0:
				// For direction 0 the pointer must stay within touchMargin above or below the wood
				// and must not be left of it. The wood follows the pointer's change in x but never
				// moves left of its origin. A move that would go past the origin, or a pointer
				// outside this band, starts a shake.
				if (y >= wood.y - touchMargin && y <= wood.y + wood.height + touchMargin && x >= wood.x) {
					if (wood.x + x - lastX >= originX) {
						wood.x += x - lastX;
					} else {
						snapBack = true;
					}
					// Example: with downX at 100 and the pointer at 111, the difference of 11
					// exceeds 10, so the drag counts.
					if (x - downX > dragThreshold) {
						dragged = true;
					}
					lastX = x;
					lastY = y;
				} else {
					// Leaving the band also cancels any drag that has already counted.
					snapBack = true;
	                dragged = false;
				}
				break;
			case 1:
				// Direction 1 mirrors direction 0 on the vertical axis: the wood may only move up
				// from its origin.
				if (x >= wood.x - touchMargin && x <= wood.x + wood.width + touchMargin && y <= wood.y + wood.height) {
					if(wood.y + y - lastY <= originY){
						wood.y += y - lastY;
					} else {
						snapBack = true;
					}
					if (downY - y > dragThreshold) {
						dragged = true;
					}
					lastX = x;
					lastY = y;
				} else {
					snapBack = true;
	                dragged = false;
				}
				break;
			case 2:
				// Direction 2 lets the wood move only left, and direction 3 below lets it move
				// only down.
				if (y >= wood.y - touchMargin && y <= wood.y + wood.height + touchMargin && x <= wood.x + wood.width) {
					if (wood.x + x - lastX <= originX) {
						wood.x += x - lastX;
					} else {
						snapBack = true;
					}
					if (downX - x > dragThreshold) {
						dragged = true;
					}
					lastX = x;
					lastY = y;
				} else {
					snapBack = true;
	                dragged = false;
				}
				break;
			case 3:
				if (x >= wood.x - touchMargin && x <= wood.x + wood.width + touchMargin && y >= wood.y) {
					if(wood.y + y - lastY >= originY){
                        wood.y += y - lastY;
                    } else {
                        snapBack = true;
                    }
					if (y - downY > dragThreshold) {
						dragged = true;
					}
					lastX = x;
					lastY = y;
				} else {
					snapBack = true;
	                dragged = false;
				}
				break;
			default:
				Log.e("woodDir error!", "woodDir:" + index);
				break;
			}
		}
		return true;
	}

	@Override
	public boolean handleRelease(int x, int y) {
		super.handleRelease(x, y);
		MovingClip wood = woods[index];
		// Records the drag anchor only when the point lies inside the current wood; drags that
		// start elsewhere keep the previous anchor.
		if (y >= wood.y && y <= wood.y + wood.height && x >= wood.x && x < wood.x + wood.width) {
			downX = x;
			downY = y;
			lastX = x;
			lastY = y;
		}
		return true;
	}
}
