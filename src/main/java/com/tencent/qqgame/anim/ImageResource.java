/*
 * Holds one image's encoded bytes and decodes them into a Bitmap on first use, with a reference
 * count that decides when the decoded bitmap is freed. acquire and release bracket each use. When
 * the count falls to zero, the bitmap is recycled, and the bytes are also dropped unless keepData
 * is set. discard frees both whatever the count is.
 */
package com.tencent.qqgame.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.DataInputStream;
import java.io.IOException;

public class ImageResource extends SpriteGroup
{
    /**
     * The image's position in the pack's image slot, which PakFile also uses as the id for
     * fetching its bytes.
     */
    private final int index;
    private byte[] encoded;
    private Bitmap bitmap;
    private int refCount;
    /**
     * When false, the bytes are dropped after decoding and on the final release, so a later
     * getBitmap returns null until setData supplies bytes again.
     */
    private boolean keepData = true;

    public ImageResource(int index)
    {
        this.index = index;
    }

    public int getIndex()
    {
        return index;
    }

    public void readFrom(DataInputStream data, int revision)
            throws IOException, IllegalAccessException, InstantiationException
    {
        super.readFrom(data, revision);
        // Type 3 with size 0 reads a length prefix, then that many bytes.
        encoded = (byte[]) PakFile.readArray(data, 0, 3);
    }

    public void setData(byte[] a, boolean keepData)
    {
        encoded = a;
        this.keepData = keepData;
    }

    public byte[] getData()
    {
        return encoded;
    }

    public boolean isLoaded()
    {
        // Either the bytes or the decoded bitmap counts as loaded.
        return encoded != null || bitmap != null;
    }

    public void acquire()
    {
        refCount++;
    }

    public void release()
    {
        // A release with no matching acquire is ignored, so the count never goes below zero.
        if (refCount > 0)
        {
            refCount--;
            if (refCount == 0)
            {
                if (!keepData)
                    encoded = null;
                if (bitmap != null && !bitmap.isRecycled())
                {
                    bitmap.recycle();
                }
                bitmap = null;
            }
        }
    }

    public Bitmap getBitmap()
    {
        // Decoding happens only once; if it fails, the exception is swallowed, bitmap stays null,
        // and the next call tries again.
        if (bitmap == null && encoded != null)
        {
            try
            {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inDither = true;
                opts.inSampleSize = 1;
                bitmap = BitmapFactory.decodeByteArray(encoded, 0, encoded.length, opts);
                // A null config means a format outside Bitmap.Config; an opaque one is replaced by
                // an RGB_565 copy and the original is recycled.
                if (bitmap.getConfig() == null && !bitmap.hasAlpha())
                {
                    Bitmap bmp = bitmap.copy(Bitmap.Config.RGB_565, false);
                    bitmap.recycle();
                    bitmap = null;
                    bitmap = bmp;
                }
                setSize(bitmap.getWidth(), bitmap.getHeight());
                if (!keepData)
                    encoded = null;
            } catch (Exception e)
            {
            }
        }
        return bitmap;
    }

    public void discard()
    {
        encoded = null;
        if (bitmap != null && !bitmap.isRecycled())
        {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
