/*
 * A centred overlay clip, copied from scene entry (5, 37), that fades as the player drags across
 * it. It removes itself after 6 seconds, once the drag total reaches duration, or as soon as
 * table.isGamePaused() is false. On removal it pops the head of table.pendingProps and shows the
 * next prop if one remains. If none remain, it restores layout 0, hides statusClips[0] and shows
 * the cursor again.
 */
package com.tencent.qqgame.client.findsame;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.util.SoundPlayer;

class CountdownView extends MovingClip
{
	final GameScene table;
	private int lastX;
	private int lastY;
	/**
	 * Sums only the moves longer than 50 pixels between successive handleDrag calls.
	 */
	private int dragDistance;
	private int duration;
	private int fadeThreshold;
	private long startTime2;

	public CountdownView(GameScene der)
	{
		super();
		lastX = 0;
		lastY = 0;
		dragDistance = 0;
		duration = 1800;
		fadeThreshold = 60;
		startTime2 = System.currentTimeMillis();
		table = der;
		der.showCursor = false;
		der.layout = 1;
		copyFrom((MovingClip)der.scene.get(5, 37));
		der.scene.loadNode(this);
		setLocation((der.width - width) / 2, (der.height - height) / 2);
	}

	@Override
	public void update()
	{
		super.update();
		table.dirty = true;
		// Fade out as the accumulated drag distance grows
		if(dragDistance < duration && getOpacity() > fadeThreshold)
			setOpacity((int)((1.0F - (float)dragDistance / (float)duration) * 255F));
		if(System.currentTimeMillis() - startTime2 > 6000L || dragDistance >= duration || !table.isGamePaused())
		{
			table.removeChild(this);
			removeView(this);
			// Assumes the head of pendingProps is the entry this view was showing.
			table.pendingProps.remove(0);
			if(table.isGamePaused())
				SoundPlayer.playSound("/clean.ogg", false);
			if(!table.pendingProps.isEmpty())
			{
				if(table.isGamePaused())
					table.appendProp(((Integer)table.pendingProps.firstElement()).intValue());
			} else
			{
				table.layout = 0;
				table.statusClips[0].visible = false;
				table.showCursor = true;
			}
		}
	}

	public void removeView(SpriteGroup clip)
	{
		table.scene.releaseNode(clip);
	}

	@Override
	public boolean handleDrag(int x, int y)
	{
		super.dragCaptured(x, y);
		// Zero coordinates mean no previous point, so the first drag only records its position.
		if(lastX != 0 && lastY != 0)
		{
			int i = (int)Math.sqrt(Math.pow(x - lastX, 2D) + Math.pow(y - lastY, 2D));
			// Example: (100,100) to (130,140) measures 50 and is ignored, while (100,100) to
			// (160,180) adds 100.
			if(i > 50)
				dragDistance += i;
		}
		lastX = x;
		lastY = y;
		return true;
	}

}
