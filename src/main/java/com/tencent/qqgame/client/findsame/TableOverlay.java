/*
 * A clip laid over the table. A touch passes table.popupOverlay, with the table as sender, to
 * notifyListener and returns its answer. Drawing adds the table's timer as a two-digit number at
 * (336, 249) while isGamePaused() is false and the value is not negative.
 */
package com.tencent.qqgame.client.findsame;

import android.graphics.Canvas;

import com.tencent.qqgame.anim.MovingClip;

final class TableOverlay extends MovingClip
{
	final GameScene table;
	
	TableOverlay(GameScene par)
	{
		super();
		table = par;
	}

	@Override
	public boolean handleTouch(int i, int j)
	{
		super.handleTouch(i, j);
		return notifyListener(table.popupOverlay, table);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		int seconds = table.getTimerValue();
		if (!table.isGamePaused() && seconds >= 0)
			table.drawNumber(canvas, seconds, 2, 336,
					249, 2, 0);
	}
}
