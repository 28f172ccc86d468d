/*
 * Counts down a set number of ticks, each at least interval milliseconds after the last, and can
 * play a sound and vibrate once after a delay. Its owner's update() calls its update() because the
 * timer is a child of the owner. setListener makes the listener that owner, and start or
 * setIntervalAndCount arms the count. Each tick notifies the listener, and the last tick detaches
 * the timer.
 */
package com.tencent.qqgame.ui.widget;

import com.tencent.qqgame.util.SoundPlayer;

public class TimerComponent extends Component
{
    private int interval;
    private int remaining;
    private long lastTick;
    private Component owner;
    private long startTime;
    private boolean vibrate;

    /**
     * -1 means nothing is pending; update resets it to -1 after firing, so the sound and vibration
     * happen once per start.
     */
    private int delay = -1;
    
	public boolean isPlayMusic()
	{
		return playMusic;
	}
	private boolean playMusic;
	
	public TimerComponent()
	{
		visible = false;
		focusable = false;
		setSize(0, 0);
	}

	@Override
	public void update()
	{
		super.update();
		
		if (remaining>0) {
			long time = System.currentTimeMillis();
			// handle delayed execution, and playing sound and vibrating
			if (delay>=0 && time>=startTime+delay) {
				delay = -1;
				if (isPlayMusic()) {
					SoundPlayer.playSound("/du.mid", false);
				}
				if (isVibrate()) {
					ScreenManager.getInstance().vibrate(500);
				}
			}
			// With interval 1000 and count 3, the listener is notified three times, at least a
			// second apart, then detached.
			if (time>=lastTick+interval) {
				remaining--;
				lastTick = time;
				if (listener!=null) {
					listener.notifyListener(this, null);
					if (remaining==0)
						detach();
				}
				if (visible) {
					invalidate(0, 0, width, height);
				}
			}
		}
	}

	public void detach()
	{
		if (owner!=null && owner.indexOfChild(this)>=0) {
			owner.removeChild(this);
			owner = null;
		}
	}

	public void start(int interval, int count, int delay)
	{
		setIntervalAndCount(interval, count);
		this.delay = delay;
	}
	
	public int getRemaining()
	{
		return remaining;
	}

	public void setVibrate(boolean vibrate)
	{
		this.vibrate = vibrate;
	}
	
	public boolean isVibrate()
	{
		return vibrate;
	}
	
	public void setIntervalAndCount(int interval, int count)
	{
		this.interval = interval;
		remaining = count;
		lastTick = System.currentTimeMillis();
		startTime = lastTick;
		// After a detach left owner null, this re-attaches the timer to its listener so the
		// restarted count is ticked again.
		if (listener!=null) {
			setListener(listener);
		}
	}
	
	@Override
	public void setListener(Component client)
	{
		super.setListener(client);
		// the timer is ticked as a child of its listener unless it already has an owner
		if (owner==null)
			attachTo(listener);
	}
	
	public void attachTo(Component canvas)
	{
		// Detaching first keeps the timer in only one owner's children.
		detach();
		owner = canvas;
		owner.addChild(this);
	}
}
