/*
 * Paints the table's top layer after its children. In order it draws: the buttons, the ready hint
 * when there is more than one player, pair counters or best combo, the clock, hint clips, the
 * timer bar, status clips, the route, and score popups. Later draws land on top, so popups cover
 * everything else.
 */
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
		super.paintChildren(canvas);
		table.homeButton.draw(canvas);
		table.infoButton.draw(canvas);
		table.chatButton.draw(canvas);
		if(!table.singlePlayer)
			table.readyHint.draw(canvas);
		if(table.blocks != null && table.pairsLeft != null && table.isGamePaused())
		{
			// Counter 0 sits at PLAYER_POS[0]. Position 1 shows pairsLeft[1] in single-player
			// mode, and bestCombo otherwise.
			table.drawNumber(canvas, table.pairsLeft[0], 2, GameScene.PLAYER_POS[0][0], GameScene.PLAYER_POS[0][1], 0, -1);
			if(table.singlePlayer)
				table.drawNumber(canvas, table.pairsLeft[1], 2, GameScene.PLAYER_POS[1][0], GameScene.PLAYER_POS[1][1], 0, -1);
		}
		if(table.blocks != null && table.pairsLeft != null && !table.singlePlayer)
			table.drawNumber(canvas, table.bestCombo, 2, GameScene.PLAYER_POS[1][0], GameScene.PLAYER_POS[1][1], 0, -1);

		// Refresh the clock text at most once per minute
		long l = System.currentTimeMillis() / 60000L;
		// getLongAt(0) holds the minute count of the last refresh, so the text is rebuilt when the
		// whole-minute value advances.
		if (l - ToolBar.clockLabel.getLongAt(0) >= 1L) {
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			int k = calendar.get(Calendar.HOUR_OF_DAY);
			int i = calendar.get(Calendar.MINUTE);
			// Zero-pads hour and minute, so 9 and 5 become "09:05".
			String s = ((new StringBuilder()).append(k >= 10 ? (new StringBuilder(String.valueOf(k))).append("") : (new StringBuilder("0")).append(k).append("")).append(":").append(i >= 10 ? (new StringBuilder(String.valueOf(i))).append("") : (new StringBuilder("0")).append(i).append(""))).toString();
			ToolBar.clockLabel.setText(s);
			ToolBar.clockLabel.setLongAt(0, l);
			System.out.println((new StringBuilder("update time ")).append(s).toString());
		}
		ToolBar.clockLabel.draw(canvas);
		if(table.isGamePaused() && table.roundStart > 0L & table.timerBar != null && table.hintClip != null)
			for(int x = 0; x < table.barSteps; x++)
			{
				// Draws barSteps copies leftward from the right edge, 40 px below the timer bar.
				// With hint width 30 the x values are width, width - 30, and so on.
				table.hintClip.setLocation(width - table.hintClip.width * x, table.timerBar.y + 40);
				table.hintClip.draw(canvas);
			}
		if(table.timerBar != null)
			table.timerBar.draw(canvas);
		if(table.statusClips != null)
		{
			table.statusClips[0].draw(canvas);
			table.statusClips[1].draw(canvas);
		}
		if(table.isGamePaused())
			table.drawRoute(canvas);
		if(!table.popups.isEmpty())
		{
			// Null entries are skipped.
			for(int x = 0; x < table.popups.size(); x++)
				if(table.popups.get(x) != null)
					((ScorePopup)table.popups.get(x)).draw(canvas);
		}
	}
}
