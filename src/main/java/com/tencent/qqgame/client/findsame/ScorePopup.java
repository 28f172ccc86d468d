/*
 * A floating combo label that rises 3 px and loses 6 alpha on each update for 20 updates, then
 * removes itself from table.popups. draw lays out, in one row: barTemplate, the current combo,
 * separator frame 10 of digits[3], and the best combo.
 */
package com.tencent.qqgame.client.findsame;

import android.graphics.Canvas;

import com.tencent.qqgame.anim.MovingClip;

class ScorePopup
{
	final GameScene table;
	public int alpha;
	public int life;
	public int x;
	public int y;

	public ScorePopup(GameScene game, int x1, int y1)
	{
		table = game;
		alpha = 255;
		life = 20;
		int i = game.width;
		// Clamps x to at most width - 150. Example: width 800 with x1 700 gives 650.
		x = x1 <= i - 150 ? x1 : i - 150;
		y = y1;
	}

	public void update()
	{
		if(life > 0)
		{
			y -= 3;
			// After 20 updates alpha is 255 - 120 = 135, so the popup is removed while still
			// partly visible.
			alpha -= 6;
		} else
		{
			// Removal happens on the 21st call.
			table.popups.remove(this);
		}
		life--;
	}

	public void draw(Canvas canvas)
	{
		table.barTemplate.setLocation(x, y);
		table.barTemplate.setOpacity(alpha);
		table.barTemplate.draw(canvas);
		// i is the digit count: 2 for values of 10 and up, otherwise 1.
		int i = 1;
		if(table.comboCur[0] >= 10)
			i = 2;
		table.drawNumberAlpha(canvas, table.comboCur[0], i, x + table.barTemplate.getWidth(), y, 3, 0, alpha);
		MovingClip filledrectangle = new MovingClip();
		filledrectangle.copyFrom(table.digits[3]);
		// The separator goes right after the i digits of the current combo.
		filledrectangle.setLocation(x + table.barTemplate.getWidth() + table.digits[3].getWidth() * i, y);
		filledrectangle.setCurrentIndex(10);
		filledrectangle.setOpacity(alpha);
		filledrectangle.draw(canvas);
		int j = 1;
		if(table.comboBest[0] >= 10)
			j = 2;
		// Skip past the separator sprite
		i++;
		table.drawNumberAlpha(canvas, table.comboBest[0], j, x + table.barTemplate.getWidth() + i * table.digits[3].getWidth(), y, 3, 0, alpha);
	}
}
