/*
 * Paint subclass passed to sprite drawing; each constructor forwards to the matching Paint
 * constructor.
 */
package com.tencent.qqgame.util;

import android.graphics.Paint;

public class ScaledPaint extends Paint {

    private float alpha = 1.f;

    public ScaledPaint() {
        super();
    }

    public ScaledPaint(int flags) {
        super(flags);
    }

    public ScaledPaint(Paint paint) {
        super(paint);
    }
}
