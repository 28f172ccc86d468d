/*
 * Keeps an ordered list of TiledSprite layers and an area, draws every layer into that area, and
 * can run the script packets held in layer 2. readFrom replaces the layers with a count-prefixed
 * run read from the stream and sizes the group from layer 0. copyFrom rebuilds the list from new
 * TiledSprite objects. drawCurrent shifts the canvas by the given offset, passes the stored area
 * to each layer in index order, then shifts it back.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class Group extends SpriteGroup
{
    /**
     * Every element is a TiledSprite, and the index is the draw order; getLayer and drawChildren
     * cast without checking.
     */
    private Vector layers = new Vector();
    private int maxChildren = 4;
    /**
     * The area handed unchanged to each layer's drawTiles; it is set only through setArea or by
     * direct assignment.
     */
    public int originX, originY, width, height;

    public Vector getChildren()
    {
        return layers;
    }

    /**
     * Does nothing without vars or without a layer 2. With no script it runs every tile of layer 2
     * in order, which must all be RawDataSprite tiles.
     */
    public void applyToChildren(byte moduleId, RawDataSprite script,
                                VariableStore vars)
    {
        // Layer 2 is the one whose tiles carry script packets.
        TiledSprite tc = getLayer(2);
        if (vars != null && tc != null)
        {
            if (script == null)
            {
                for (int i = 0; i < tc.getTiles().size(); i++)
                {
                    byte[] data = ((RawDataSprite) tc.getTiles().elementAt(i)).getData();
                    ScriptRunner.runPacket(moduleId, data, vars);
                }
            } else
            {
                // With a script given, only that packet runs and the layer 2 tiles are skipped,
                // yet layer 2 must still exist for anything to run.
                ScriptRunner.runPacket(moduleId, script.getData(), vars);
            }
        }
    }

    public void setArea(int x, int y, int width, int height)
    {
        originX = x;
        originY = y;
        this.width = width;
        this.height = height;
    }

    public void drawChildren(Canvas g, int x, int y, int width, int height, ScaledPaint paint)
    {

        for (int i = 0; i < layers.size(); i++)
        {
            TiledSprite layer = (TiledSprite) layers.elementAt(i);
            layer.drawTiles(g, x, y, width, height, paint);
        }
    }

    public void drawCurrent(Canvas g, int x, int y, ScaledPaint paint)
    {
        if (visible)
        {
            // The layers draw relative to (x, y), and undoing the shift afterwards leaves the
            // canvas as the caller passed it.
            g.translate(x, y);
            drawChildren(g, originX, originY, width, height, paint);
            g.translate(-x, -y);
        }
    }

    public void copyFrom(SpriteGroup sprite)
    {
        super.copyFrom(sprite);
        if (sprite != null && sprite instanceof Group)
        {
            Group g = (Group) sprite;
            // Clearing first means a repeated copyFrom replaces the layers instead of appending to
            // them.
            layers.removeAllElements();
            for (int i = 0; i < g.layers.size(); i++)
            {
                // Each source layer goes through TiledSprite's copy constructor, so this group
                // holds new layer objects, not the source's.
                layers.add(new TiledSprite((TiledSprite) g.layers.elementAt(i)));
            }
        }
    }

    public void readFrom(DataInputStream data, int revision)
            throws IOException, IllegalAccessException, InstantiationException
    {
        super.readFrom(data, revision);
        // The count is a signed short, so a negative value reads no layers.
        int cc = (int) data.readShort();
        layers.removeAllElements();
        for (int i = 0; i < cc; i++)
        {
            TiledSprite tiled = new TiledSprite(i);
            tiled.readFrom(data, revision);
            layers.addElement(tiled);
        }

        // The stream must hold at least one layer: with none, getLayer(0) returns null and setSize
        // fails.
        TiledSprite tiled = getLayer(0);
        setSize(tiled.getWidth(), tiled.getHeight());

    }

    public TiledSprite getLayer(int index)
    {
        // A too-large index gives null, but the index must not be negative.
        return index < layers.size() ? (TiledSprite) layers.elementAt(index) : null;
    }

}
