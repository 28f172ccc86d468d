/*
 * paintBackground draws only table.labelHolder onto the canvas, in place of a default background.
 */
package com.tencent.qqgame.client.findsame;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.widget.Component;

final class TableBottomLayer extends Component
{
	final GameScene table;
	
	TableBottomLayer(GameScene scene)
	{
		super();
		table = scene;
	}

	@Override
	public void paintBackground(Canvas canvas)
	{
		table.labelHolder.draw(canvas);
	}
}
