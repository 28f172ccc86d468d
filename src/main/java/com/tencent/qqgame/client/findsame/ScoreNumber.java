/*
 * Builds a row of digit clips for a one- or two-digit number, optionally preceded by a sign clip,
 * and can animate itself as a short hop onto a resting point. showNumber creates and lays out the
 * child clips. setLocation records the resting point but places the component 25 to the right of
 * it and 10 below it. After setAnimating(true), each update call moves it along a parabola until
 * it lands on that point.
 */
package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.ui.widget.Component;

import java.util.Random;

/**
 * 动感的数字
 * 
 */
public class ScoreNumber extends Component {


	/**
	 * baseX 初始化三个组件的时候，增加了一个起始坐标的成员变量
	 * baseY 起始坐标y
	 * accel 加速度
	 * velocity 初速度
	 * drift 横坐标的增量
	 * animating 转化为刷帧对象之后，添加了这么一状态
	 */
	private int accel = 4;
	private int velocity = -14;
	private int drift = -5;
	private int baseX;
	private int baseY;
	private int number; // 显示的数字
	private int digitCount = 0; // 用了几个数字
	private boolean fixedTwo; // 保持两位数
	private MovingClip[] digits;// 数字图素数组
	private boolean animating = false;
	private Random random = new Random();

	/**
	 * 数字的动画执行
	 */
	@Override
	public void update() {
		super.update();
		if(animating){
			// Landing needs a downward velocity as well as y at or below baseY. Starting at
			// baseY+10 with velocity -14 and accel 4, y runs baseY, baseY-6, baseY-8, baseY-6,
			// baseY, and the next frame snaps it and stops the animation.
			if (velocity > 0 && y >= baseY) {
				y = baseY;
				animating = false;
			} else {
				velocity += accel;
				y += velocity;
			}
			// x moves 5 left per frame from baseX+25 and is clamped back once it falls below
			// baseX.
			if (x < baseX) {
				x = baseX;
			} else {
                x += drift;                                            
			}
		}
	}
    
	/**
	 * 显示一个数字
	 * 
	 * @param num
	 *            数字
	 * @param valueCheckedExpected
	 *            可以对比的数字素材图片
	 * @param spriteBackground
	 *            背景图片素材（可以不要的素材）
	 * @param isPreservedTen
	 *            是否打开十位数字（十位数字小的话就不显示了）
	 * @param marginX
	 *            x之间的间隔
	 */
	public void showNumber(int num,
			MovingClip valueCheckedExpected, MovingClip spriteBackground,
			boolean isPreservedTen, int marginX) {
		number = num;
		fixedTwo = isPreservedTen;

		int offsetX = 0;
		// 有+-号之类的符号就画背景,加号什么的
		if (spriteBackground != null) {
			MovingClip sprite = new MovingClip();
			sprite.copyFrom(spriteBackground);
			// The sign clip shows frame 1 for negative values and frame 0 otherwise; the digits
			// are then drawn from the absolute value.
			if (num < 0) {
				num = Math.abs(num);
				sprite.setCurrentIndex(1);
			} else {
				sprite.setCurrentIndex(0);
			}
			addChild(sprite);
			offsetX = sprite.width;
			sprite.focusable = false;
			sprite.enabled = false;
			sprite.forward=false;
		}
		// 知道数字有几位
		digitCount = 0;
		// A quotient of 1 to 9 means two digits (10 to 99), and a quotient of 0 means one digit (0
		// to 9).
		if (num / 10 < 10 && num / 10 >= 1) {
			digitCount = 2;
		} else {
			if (num / 10 == 0) {
				digitCount = 1;
			}
		}
		// 逐个显示
		int length;
		if (isPreservedTen) {
			length = 2;
		} else {
			length = digitCount;
		}
		digits = new MovingClip[length];
		for (int idx = 0; idx < digits.length; idx++) {
			digits[idx] = new MovingClip();
			digits[idx].copyFrom(valueCheckedExpected);
			// In fixed two-digit mode a single digit gets a zero frame in the tens slot, so 7
			// shows as 07.
			if (digitCount == 1 && idx == 1 && isPreservedTen) {
				digits[idx].setCurrentIndex(0);
			} else {
				int digit = num % 10;// 取出现在的最后一个的数字
				digits[idx].setCurrentIndex(digit);
				num = num / 10;// 最后一个数字退出
			}
			// 倒序排列布局。
			digits[idx].setLocation(offsetX
					+ ((length - 1 - idx) * (valueCheckedExpected.getWidth() + marginX)),
					0);
			digits[idx].focusable = false;
			digits[idx].enabled = false;
			digits[idx].forward =false;
			addChild(digits[idx]);
		}
		// 设置大小
		setSize(offsetX + valueCheckedExpected.width * length + marginX, valueCheckedExpected.height);
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	/**
	 * 设置了一个起始的坐标基点
	 */
	@Override
	public void setLocation(int x, int y) {
		super.setLocation(x+25, y+10);
		baseX = x;
		baseY = y;
	}
}
