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
		// x is clamped to 150 px left of the right edge: width 480 with x1 400 gives 330.
		x = x1 <= i - 150 ? x1 : i - 150;
		y = y1;
	}

	public void update()
	{
		// Each of the first 21 updates (life 20 down to 0) raises the popup 3 px and lowers alpha
		// by 6. The next call, with life at -1, removes it from popups.
		if(life > 0)
		{
			y -= 3;
			alpha -= 6;
		} else
		{
			table.popups.remove(this);
		}
		life--;
	}

	public void draw(Canvas canvas)
	{
		table.numberLabel.setLocation(x, y);
		table.numberLabel.setOpacity(alpha);
		table.numberLabel.draw(canvas);
		int i = 1;
		// Width of each count in digit sprites: 1 below 10, otherwise 2.
		if(table.leftCounts[0] >= 10)
			i = 2;
		table.drawString(canvas, table.leftCounts[0], i, x + table.numberLabel.getWidth(), y, 3, 0, alpha);
		MovingClip filledrectangle = new MovingClip();
		filledrectangle.copyFrom(table.digitSprites[3]);
		// The separator sits after the label plus i digit widths.
		filledrectangle.setLocation(x + table.numberLabel.getWidth() + table.digitSprites[3].getWidth() * i, y);
		filledrectangle.setAnchor(10);
		filledrectangle.setOpacity(alpha);
		filledrectangle.draw(canvas);
		int j = 1;
		if(table.rightCounts[0] >= 10)
			j = 2;
		// Skip past the separator sprite
		i++;
		table.drawString(canvas, table.rightCounts[0], j, x + table.numberLabel.getWidth() + i * table.digitSprites[3].getWidth(), y, 3, 0, alpha);
	}
}
