/*
 * Shows a loading screen with a random tip taken from the scene package and a hidden gauge clip
 * that appears after ten seconds. The constructor starts the timer and builds the tip text over a
 * placeholder item. update reveals the gauge once the time has passed. Key code 4, or a
 * notification from a clip with parent index 1, then calls finishGauge, which clears the child
 * view only while the gauge is visible.
 */
package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.anim.TableSprite;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.TextWidget;

//换图进度条界面
public class SwitchGaugeScene extends GameMapView {

    private long startTime = -1;//换图计时器
    
	public SwitchGaugeScene(PakFile thePak) {
		scene = thePak;
		loadLayer(8);
		setBarSize(0, -1);

		startTime =  System.currentTimeMillis();
		// 进度条提示文字的处理
		SpriteGroup sprite = findItemById(0, 1);
		TextWidget text = new TextWidget();
		text.setLocation(sprite.getX(), sprite.getY());
		// The text takes its position and width from the placeholder item so that wrapping fits
		// that box.
		text.setSize(sprite.getWidth(), text.getHeight());
		text.foregroundColor = -6204873;
		text.setTextSize(22);
		String tip = pickTip();
		text.setTextWrapped(tip, sprite.getWidth(), false);
		// Only single-line tips get a different gravity; wrapped text keeps the default.
		if (text.getLines() != null && text.getLines().length == 1) {// 只有一行时改变对齐方式
			text.setGravity(4);
		}
		addChild(text);
		getPressableById(1).visible = false;
	}

	
	// 从pak的表格中读取提示文字
	private String pickTip() {
		// Collects column 0 of every table row as a tip and returns one at random, or null when
		// the package has no table at slot 0,0.
		TableSprite table = (TableSprite) scene.get(0, 0);
		String[] whatarray = null;
		if (table != null) {
			Object[] xs = new Object[table.getRows().size()];
			for (int i = 0; i < xs.length; i++) {
				xs[i] = table.getValue(i, 0);
			}
			whatarray = new String[xs.length];
			System.arraycopy(xs, 0, whatarray, 0, xs.length);
		}
		// 随机抽取一个提示
		return whatarray != null?whatarray[CommonUtil.randomInt(0, whatarray.length - 1)]:null;
	}
	
	
	// -------------- 键盘与逻辑处理。
	// 更换地图层次,换图动画处理。相当于换地图
	private void finishGauge() {
		MovingClip gauge = getPressableById(1); // 进度条
		// Does nothing until the gauge is visible, so input during the first ten seconds is
		// ignored.
		if (getChild() != null && gauge.visible) {
			ScreenManager.disable();
			clearChild();
		}
	}

	@Override
	public void update() {
		super.update();
		if (getChild() != null) {
		    getChild().update();
		}
		// Setting startTime back to -1 makes the reveal run only once.
		if (startTime >= 0 && System.currentTimeMillis() - startTime > 10000 ) {
		    startTime = -1;
	        MovingClip gauge = getPressableById(1);
	        gauge.visible = true;
	        invalidate(gauge.getX(), gauge.getY(), gauge.getWidth(), gauge.getHeight());
		}
	}

	@Override
	public boolean notifyListener(Object src, Component which) {
		boolean rc = false;
		// Returns true only when the superclass handled the event; the path through finishGauge
		// still returns false.
		if (super.notifyListener(src, which)) {
			rc = true;
		} else {
			if (src instanceof MovingClip) {
				MovingClip control = (MovingClip) src;
				switch (control.parentIndex) {
				case 1:
					finishGauge();
					break;
				}
			}
		}
		return rc;
	}

	@Override
	public boolean handleKey(int keyCode) {
		Logger.logDebugChecked("SwitchGaugeScene", "keyPressed: keyCode="
				+ keyCode);
		boolean pb = true;

		// Returns true when the superclass handled the key or when the key is 4, and false
		// otherwise.
		if (super.handleKey(keyCode)) {
		} else {
			if (4 == keyCode) {
				finishGauge();
			} else {
				pb = false;
			}
		}
		return pb;
	}

}
