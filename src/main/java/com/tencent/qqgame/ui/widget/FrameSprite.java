/*
 * Draws one frame of a sprite sheet, optionally mirrored or turned. setBitmapGrid cuts a bitmap
 * region into columns × rows equal frames, sizes the component to one frame and resets the frame
 * sequence, which selects the first frame. setFrame picks a frame and a transform and builds the
 * matching matrix. paintBackground copies that frame's cell into the frame-sized destination,
 * under the matrix when a transform is set. For transforms 4 to 7 the width and height are
 * reported and stored swapped.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

public class FrameSprite extends Component {

	private int originX, originY;
	
    private int sourceWidth, sourceHeight;
    
    private int frameCount, columns, rows;
    
    private int frameIndex, rotation;

    private int sequenceIndex;
    
    private int[] frameSequence;

    private Bitmap bitmap;
    
    private Matrix matrix;
    
    private Rect srcRect = new Rect();
    
    private Rect dstRect = new Rect();
    
    public FrameSprite() {
        super.setSize(0, 0);
    }

    public FrameSprite(Bitmap image) {
        setBitmap(image, 1);
    }

    public final void setBitmap(Bitmap image, int columns) {
        // Nothing is rebuilt when both the bitmap and the column count are unchanged; a null image
        // gives a zero-sized region.
        if (image != bitmap || this.columns != columns) {
            setBitmapRegion(image, 0, 0, (image == null ? 0 : image.getWidth()),
                    (image == null ? 0 : image.getHeight()), columns);
        }
    }

    public final void setBitmapRegion(Bitmap image, int x, int y, int width,
            int height, int columns) {
        setBitmapGrid(image, x, y, width, height, columns, 1);
    }

    public final void setBitmapGrid(Bitmap image, int x, int y, int width,
            int height, int columns, int rows) {

        this.bitmap = image;
        originX = x;
        originY = y;
        sourceWidth = width;
        sourceHeight = height;
        frameCount = columns * rows;
        this.columns = columns;
        this.rows = rows;
        // With zero columns or rows the size and sequence are left as they were, which also avoids
        // dividing by zero; a 256x128 region with 4 columns and 2 rows gives 8 frames of 64x64.
        if (frameCount != 0) {
            this.width = sourceWidth / columns;
            this.height = sourceHeight / rows;
            setFrames((int[]) null);
        }
        // dstRect is the destination in local coordinates, one frame in size.
        dstRect.set(0, 0, this.width, this.height);
    }

    @Override
    public int getWidth() {
        int n;
        switch (rotation) {
            // these transforms swap width and height
            case 4:
            case 5:
            case 6:
            case 7:
                n = height;
                break;
            default:
                n = width;
                break;
        }
        return n;
    }

    @Override
    public int getHeight() {
        int n;
        switch (rotation) {
            case 4:
            case 5:
            case 6:
            case 7:
                n = width;
                break;
            default:
                n = height;
                break;
        }
        return n;
    }

    public void setFrames(int frameSequence[]) {
        // Null means the sequence 0..frameCount-1; a given array needs at least one element,
        // because element 0 is applied at once.
        if (frameSequence == null) {
            frameSequence = new int[frameCount];
            for (int i = 0; i < frameSequence.length; i++) {
                frameSequence[i] = i;
            }
        }
        sequenceIndex = 0;
        this.frameSequence = frameSequence;
        setFrame(frameSequence[sequenceIndex]);
    }

    // the low 16 bits select the frame, the high bits the transform
    public void setFrame(int frameIndex) {
        // For example 0x30002 selects frame 2 with transform 3.
        int frameToSet = 0xffff & frameIndex;
        int rotationToSet = frameIndex >>> 16;
        // Setting the same value again neither rebuilds the matrix nor invalidates.
        if (frameToSet != this.frameIndex || rotationToSet != this.rotation) {
            this.frameIndex = frameToSet;
            this.rotation = rotationToSet;
            // Transforms 1 to 7 mirror and turn the frame as ImageFrame's do, then move it back to
            // the positive quadrant; others keep an identity matrix. Transform 0 draws without one.
            matrix = rotation == 0 ? null : new Matrix();
            if (rotation > 0 && rotation < 8) {
                // These four transforms flip x before the rotation is applied.
                if (rotation == 1 || rotation == 2 || rotation == 4 || rotation == 7)
                    matrix.setScale(-1.0F, 1.0F);
                matrix.postRotate(new float[] { 0, -180, 0, -180, -270, -270, -90, -90 }[rotation]);
                RectF turned = new RectF(0, 0, width, height);
                // For transform 3 on a 64x32 frame the rotation maps the rectangle to
                // (-64,-32)-(0,0), and translating by (64, 32) brings it back to the origin.
                matrix.mapRect(turned);
                matrix.postTranslate(-turned.left, -turned.top);
            }
            invalidate(0, 0, width, height);
        }
    }

    @Override
    public void paintBackground(Canvas g) {
        super.paintBackground(g);

        int f = frameIndex;
        Bitmap image = bitmap;
        // The frame must lie in [0, frameCount) and the bitmap must not be recycled; otherwise
        // only the background is painted.
        if (image != null && f >= 0 && (f < frameCount) && !image.isRecycled()) {
            // Cells are numbered row by row: with 4 columns and 64x64 frames, frame 5 is column 1,
            // row 1, at (originX + 64, originY + 64).
            int x = originX + (f % columns) * width;
            int y = originY + (f / columns) * height;

            srcRect.set(x, y, x + width, y + height);
            if (rotation == 0) {
                g.drawBitmap(image, srcRect, dstRect, textPaint);
            } else {
                // save/restore keeps the matrix from affecting anything drawn after the sprite.
                g.save();
                g.concat(matrix);
                g.drawBitmap(image, srcRect, dstRect, textPaint);
                g.restore();
            }
        }

    }

    @Override
    public void setSize(int w, int h) {
        // Values are stored swapped for transforms 4 to 7, so getWidth/getHeight return w and h as
        // passed; with transform 5, setSize(30, 50) stores width 50 and height 30, and getWidth
        // gives 30.
        switch (rotation) {
            case 4:
            case 5:
            case 6:
            case 7:
                width = h;
                height = w;
                break;
            default:
                width = w;
                height = h;
                break;
        }
    }

}
