/*
 * Loaded from a pak stream as the base SpriteGroup fields followed by an array read through
 * PakFile.readArray; GameMapView hit-tests these in layer 2 and hands the hit item on as an event
 * trigger.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Sprite that carries a raw byte payload and draws nothing itself.
 */
public class RawDataSprite extends SpriteGroup {
    public RawDataSprite() {
        setSize(32, 16);
    }

    @Override
    public void copyFrom(SpriteGroup item) {
        super.copyFrom(item);

        // copy data if necessary
        if (item != null && (item instanceof RawDataSprite)) {
            // The array reference is shared, so byte changes on one sprite show in every copy.
            rawData = ((RawDataSprite) item).rawData;
        }

    }

    @Override
    public void readFrom(DataInputStream in, int payloadType) throws IOException, IllegalAccessException, InstantiationException {
        super.readFrom(in, payloadType);

        // read data
        setData((byte[]) PakFile.readArray(in, -1, 3));
    }

    @Override
    public void drawCurrent(Canvas g, int x, int y, ScaledPaint paint) {
    }

    public void setData(byte[] data) {
        rawData = data;
    }

    public byte[] getData() {
        return rawData;
    }

    // attributes

    private byte[] rawData;

    {
        // Starts as an empty array, so getData returns null only after setData(null).
        rawData = new byte[0];
    }

}
