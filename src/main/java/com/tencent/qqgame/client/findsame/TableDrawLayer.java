package com.tencent.qqgame.client.findsame;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.ToolBar;

import java.util.Calendar;
import java.util.TimeZone;

final class TableDrawLayer extends Component
{
	final GameScene table;
	
	TableDrawLayer(GameScene scene)
	{
		super();
		table = scene;
	}
	
	@Override
	public void paintChildren(Canvas canvas)
	{
		// Layers are painted in order: chrome, background, table, bottom bar. Later draws cover
		// earlier ones, and the bottom bar is hidden while showTwo is set.
		super.paintChildren(canvas);
		table.chromeLayer.draw(canvas);
		table.bgLayer.draw(canvas);
		table.tableLayer.draw(canvas);
		if(!table.showTwo)
			table.bottomBar.draw(canvas);
		if(table.menuLayer != null && table.cardIndexes != null && table.isPlaying())
		{
			table.drawString(canvas, table.cardIndexes[0], 2, GameScene.cvPositions[0][0], GameScene.cvPositions[0][1], 0, -1);
			if(table.showTwo)
				table.drawString(canvas, table.cardIndexes[1], 2, GameScene.cvPositions[1][0], GameScene.cvPositions[1][1], 0, -1);
		}
		// Without showTwo, the hint index fills the second counter slot.
		if(table.menuLayer != null && table.cardIndexes != null && !table.showTwo)
			table.drawString(canvas, table.hintIndex, 2, GameScene.cvPositions[1][0], GameScene.cvPositions[1][1], 0, -1);

		// Refresh the clock text at most once per minute
		long l = System.currentTimeMillis() / 60000L;
		// Slot 0 holds the last minute shown, counted since the epoch, so a change of one minute
		// or more redraws. The text is zero-padded, e.g. 9:05 becomes "09:05".
		if (l - ToolBar.clockLabel.getLongAt(0) >= 1L) {
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			int k = calendar.get(Calendar.HOUR_OF_DAY);
			int i = calendar.get(Calendar.MINUTE);
			String s = ((new StringBuilder()).append(k >= 10 ? (new StringBuilder(String.valueOf(k))).append("") : (new StringBuilder("0")).append(k).append("")).append(":").append(i >= 10 ? (new StringBuilder(String.valueOf(i))).append("") : (new StringBuilder("0")).append(i).append(""))).toString();
			ToolBar.clockLabel.setText(s);
			ToolBar.clockLabel.setLongAt(0, l);
			System.out.println((new StringBuilder("update time ")).append(s).toString());
		}
		ToolBar.clockLabel.draw(canvas);
		// Bonus items are stacked leftward from the right edge. With width 480 and item width 40,
		// they sit at x = 480, 440, 400, and so on.
		if(table.isPlaying() && table.startTick > 0L & table.scoreLabel != null && table.bonusItem != null)
			for(int x = 0; x < table.bonusCount; x++)
			{
				table.bonusItem.setLocation(width - table.bonusItem.width * x, table.scoreLabel.y + 40);
				table.bonusItem.draw(canvas);
			}
		if(table.scoreLabel != null)
			table.scoreLabel.draw(canvas);
		if(table.countdownWidgets != null)
		{
			// When countdownWidgets is non-null, it must hold at least two entries.
			table.countdownWidgets[0].draw(canvas);
			table.countdownWidgets[1].draw(canvas);
		}
		if(table.isPlaying())
			table.drawHud(canvas);
		if(!table.popups.isEmpty())
		{
			// Null popup entries are skipped.
			for(int x = 0; x < table.popups.size(); x++)
				if(table.popups.get(x) != null)
					((ScorePopup)table.popups.get(x)).draw(canvas);
		}
	}
}
