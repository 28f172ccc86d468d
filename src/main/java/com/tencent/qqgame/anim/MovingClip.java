/*
 * A clip that shows one AnimSprite child at a time and, while playing, moves itself along a
 * Trajectory. Each drawCurrent draws the clip, then calls followTrajectory. That call measures the
 * time since the first step after setPlaying, less a start delay, asks the trajectory for the
 * point at that time, and shifts the clip by the change from the previous point. Changing the
 * shown child runs updateCurrentFrame on both the outgoing and the incoming child.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;

import java.io.DataInputStream;
import java.io.IOException;

public class MovingClip extends SpriteGroup
{
    public boolean enabled = true;
    public boolean forward = true;
    public boolean looping = true;
    private Trajectory trajectory;
    private boolean playing;
    /**
     * -1 means the start time has not been taken yet.
     */
    private long t0;
    /**
     * The last trajectory point applied; together with lastY it turns absolute points into
     * relative moves.
     */
    private int lastX;
    private int lastY;

    public void followTrajectory()
    {
        if (playing && trajectory != null)
        {
            if (t0 == -1L) t0 = System.currentTimeMillis();
            // The value from getIntAt(6) is subtracted, so movement begins that many milliseconds
            // after the start time.
            long dt = System.currentTimeMillis() - t0 - getIntAt(6);
            if (dt > 0)
            {
                int[] p = trajectory.pointAt((int) dt);
                if (p != null)
                {
                    // Worked example: with last point (0,0) and point (10,5), the clip moves by
                    // (10,5); if the next point is (14,5), it moves only by (4,0).
                    int x = p[0] - lastX;
                    int y = p[1] - lastY;
                    setPosition(x + this.x, y + this.y);
                    lastX = p[0];
                    lastY = p[1];
                } else
                    setPlaying(looping);
            }
        }
    }

    public void setCurrentIndex(int j)
    {
        // Setting the same index, or one past the end, does nothing.
        if (getCurrentIndex() != j && j < sprites.length)
        {
            updateCurrentFrame();
            super.setCurrentIndex(j);
            updateCurrentFrame();
        }
    }

    public void drawCurrent(Canvas g, int x, int y, ScaledPaint paint)
    {
        super.drawCurrent(g, x, y, paint);
        followTrajectory();
    }

    public void copyFrom(SpriteGroup sprite)
    {
        super.copyFrom(sprite);
        if (sprite != null && sprite instanceof MovingClip)
        {
            MovingClip mc = (MovingClip) sprite;
            // The trajectory object is shared with the source, while each child is a new
            // AnimSprite copied from the source's.
            trajectory = mc.trajectory;
            setChildCount(mc.sprites.length);
            for (int i = 0; i < mc.sprites.length; i++)
            {
                AnimSprite ms = (AnimSprite) mc.sprites[i];
                AnimSprite ns = new AnimSprite();
                ns.copyFrom(ms);
                setChild(ns, i);
            }
        }
    }

    public void readFrom(DataInputStream data, int revision)
            throws IOException, IllegalAccessException, InstantiationException
    {
        super.readFrom(data, revision);
        // Each child is a short index into slot 4 of PakFile.getCurrent(), so this must run inside
        // PakFile.load after slot 4 is read; an unknown index leaves a null child.
        short n = data.readShort();
        setChildCount(n);
        for (int i = 0; i < n; i++)
        {
            short movie = data.readShort();
            AnimSprite sprite = (AnimSprite) PakFile.getCurrent().get(4, movie);
            setChild(sprite, i);
        }
        setSize(getCurrentWidth(), getCurrentHeight());
    }

    public void updateCurrentFrame()
    {
        int j = getCurrentIndex();
        if (j >= 0 && j < sprites.length)
            if (sprites[j] != null)
            {
                AnimSprite ms = (AnimSprite) sprites[j];
                // The child's current sprite must be a LayoutSprite.
                LayoutSprite ls = (LayoutSprite) ms.getSprite(ms.getCurrentIndex());
                if (ls != null)
                {
                    ls.invalidateBounds();
                    flushDirty(ls);

                }
            }
    }

    public void setPlaying(boolean flag)
    {
        playing = flag;
        // The next followTrajectory takes a fresh start time, and the first point is applied in
        // full from (0,0).
        t0 = -1;
        lastY = 0;
        lastX = 0;
    }

    public final void setActive(boolean active)
    {
        super.setActive(active);
        // With forward set and at least two children, the active state shows child 1 and the
        // inactive state shows child 0.
        if (forward && sprites != null && sprites.length > 1)
            if (active)
                setCurrentIndex(1);
            else
                setCurrentIndex(0);
    }
}
