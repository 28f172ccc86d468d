package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.ui.util.SoundManager;

class CountdownView extends MovingClip
{
	final GameScene table;
	private int lastX2;
	private int lastY2;
	private int dragDistance;
	private int duration;
	private int fadeThreshold;
	private long startTime2;

	public CountdownView(GameScene der)
	{
		super();
		lastX2 = 0;
		lastY2 = 0;
		dragDistance = 0;
		duration = 1800;
		fadeThreshold = 60;
		startTime2 = System.currentTimeMillis();
		table = der;
		// Construction marks the timer unfinished, sets menuState to 1, and centers this clip as
		// an overlay.
		der.timerDone = false;
		der.menuState = 1;
		copyFrom((MovingClip)der.rootLayer.getChild(5, 37));
		der.rootLayer.addOverlay(this);
		setLocation((der.width - width) / 2, (der.height - height) / 2);
	}

	@Override
	public void update()
	{
		super.update();
		table.menuShown = true;
		// Fade out as the accumulated drag distance grows
		if(dragDistance < duration && getOpacity() > fadeThreshold)
			setOpacity((int)((1.0F - (float)dragDistance / (float)duration) * 255F));
		// Dismissed after 6 s, when drag reaches 1800, or when play stops. The queue head belongs
		// to this view and is removed. A remaining number is shown only while playing; an empty
		// queue resets menuState and finishes the timer.
		if(System.currentTimeMillis() - startTime2 > 6000L || dragDistance >= duration || !table.isPlaying())
		{
			table.removeChild(this);
			removeView(this);
			table.queue.remove(0);
			if(table.isPlaying())
				SoundManager.playSound2("/clean.ogg", false);
			if(!table.queue.isEmpty())
			{
				if(table.isPlaying())
					table.drawNumber(((Integer)table.queue.firstElement()).intValue());
			} else
			{
				table.menuState = 0;
				table.countdownWidgets[0].visible = false;
				table.timerDone = true;
			}
		}
	}

	public void removeView(SpriteGroup clip)
	{
		table.rootLayer.releaseCapture(clip);
	}

	@Override
	public boolean handleDrag(int x, int y)
	{
		super.dragCaptured(x, y);
		// The first point only records a position. Steps of 50 px or less add nothing to the drag
		// distance.
		if(lastX2 != 0 && lastY2 != 0)
		{
			int i = (int)Math.sqrt(Math.pow(x - lastX2, 2D) + Math.pow(y - lastY2, 2D));
			if(i > 50)
				dragDistance += i;
		}
		lastX2 = x;
		lastY2 = y;
		return true;
	}

}
