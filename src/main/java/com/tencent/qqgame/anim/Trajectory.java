/*
 * Stores a timed path of points read from a stream. pointAt returns the position for a given time,
 * interpolating linearly between neighbouring points. When visible, drawCurrent draws the path as
 * red line segments offset by the draw position.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class Trajectory extends SpriteGroup
{
    /**
     * Each element is an int[4]; index 0 and 1 are x and y, and index 2 is the time, which pointAt
     * expects to rise along the list.
     */
    private Vector p = new Vector();

    public void drawCurrent(Canvas g, int x, int y, ScaledPaint paint)
    {
        if (visible && p.size() >= 1)
        {
            paint.setColor(0xffff0000);
            int[] pa = (int[]) p.get(0);
            int px = x + pa[0], py = y + pa[1];

            for (int i = 1; i < p.size(); i++)
            {
                int[] p1 = (int[]) p.get(i);
                int x1 = x + p1[0], y1 = y + p1[1];
                g.drawLine(px, py, x1, y1, paint);
                px = x1;
                py = y1;
            }
        }
    }

    public void copyFrom(SpriteGroup sprite)
    {
        super.copyFrom(sprite);
        if (sprite != null && sprite instanceof Trajectory)
        {
            Trajectory t = (Trajectory) sprite;
            p.clear();
            // Vector.addAll copies the references, so both trajectories share the same point
            // arrays.
            p.addAll(t.p);
        }
    }

    public void readFrom(DataInputStream din, int revision)
            throws IOException, IllegalAccessException, InstantiationException
    {
        super.readFrom(din, revision);
        p.removeAllElements();
        short n = din.readShort();
        for (int i = 0; i < n; i++)
        {
            int[] p1 = new int[4];
            p1[0] = din.readShort();
            p1[1] = din.readShort();
            p1[2] = din.readInt();
            p1[3] = din.readInt();
            p.add(p1);
        }

    }

    public int[] pointAt(int t)
    {
        // At least one point is needed, since lastElement fails on an empty list; times outside
        // [0, last time) give null.
        if (t < 0 || t >= ((int[]) p.lastElement())[2]) return null;
        for (int i = 0; i < p.size(); i++)
        {
            int[] pa = (int[]) p.get(i);
            int dt = t - pa[2];
            // An exact hit returns the stored four-element array itself; interpolated results are
            // new two-element arrays.
            if (dt == 0) return pa;
            else if (dt < 0 && i > 0)
            {
                int[] pb = (int[]) p.get(i - 1);
                int dx = pa[0] - pb[0];
                int dy = pa[1] - pb[1];
                int span = pa[2] - pb[2];
                // Two points with the same time are skipped, which avoids dividing by zero.
                if (span > 0)
                {
                    dt = t - pb[2];
                    // Worked example: between (0,0) at time 0 and (100,50) at time 1000, t=250
                    // gives dx=25 and dy=12, because 12.5 is truncated; the result is {25,12}.
                    if (dx != 0) dx = dx * dt / span;
                    if (dy != 0) dy = dy * dt / span;
                    return new int[]{pb[0] + dx, pb[1] + dy};
                }
            }
        }
        return null;
    }
}
