/*
 * Draws a vertical value bar from a three-part skin: sprite 0 goes at the top of the filled
 * region, sprite 1 is tiled down the middle and sprite 2 is drawn so that it ends at the bottom.
 * drawBar works out the region from the values, then clips the canvas to it so that no part spills
 * outside.
 */
package com.tencent.qqgame.util;

import android.graphics.Canvas;

import com.tencent.qqgame.anim.MovingClip;

/**
 * 值条绘画渲染器 血条,经验条等
 * 
 */
public class BarRenderer {

    private MovingClip skin;

    private final int partWidth;

    private final int partHeight;

    public BarRenderer(MovingClip skin) {
        this.skin = skin;
        this.partWidth = skin.getCurrentWidth();
        this.partHeight = skin.getCurrentHeight();
    }

    /**
     * 获取部分素材的宽度
     */
    public int getPartWidth() {
        return partWidth;
    }

    /**
     * 画出值条区域
     * 
     * @param g
     *            画布
     * @param paint
     *            画笔
     * @param x
     *            区域左上角坐标x
     * @param y
     *            区域左上角坐标y
     * @param w
     *            区域宽度
     * @param h
     *            区域高度
     * @param currentValue
     *            当前值
     * @param maxValue
     *            最大值
     */
    public void drawBar(Canvas g, ScaledPaint paint, int x, int y, int w, int h, int currentValue, int maxValue) {

        if (maxValue <= 0 || (currentValue <= 0 && h >= maxValue)) {
            return;
        }

        // With y=10, h=100, currentValue=30 and maxValue=100, valueY is 10+30*100/100 = 40 and
        // valueWidth becomes ceil(100*100/100) = 100. The check below then cuts it to 110-40 = 70,
        // so rows 40 to 110 are drawn.
        int valueWidth = h;
        int valueY = y + currentValue * valueWidth / maxValue;
        valueWidth = (valueWidth * h + maxValue - 1) / maxValue;

        if (valueY + valueWidth > y + h) {
            valueWidth = y + h - valueY;
        }

        if (valueWidth <= 0) {
            return;
        }

        g.save(Canvas.CLIP_SAVE_FLAG);

        g.clipRect(x, valueY, x + w, valueY + valueWidth);
        skin.getSprite(0).drawCurrent(g, x, valueY, paint);

        // When the caps are taller than the region, fillHeight is zero or below, so only the two
        // clipped caps are drawn.
        int fillHeight = valueWidth - (skin.getSprite(0).getCurrentHeight() + skin.getSprite(2).getCurrentHeight());
        if (fillHeight > 0) {
            g.save(Canvas.CLIP_SAVE_FLAG);

            int fillY = valueY + skin.getSprite(0).getCurrentHeight();

            // Rounds up: a fill of 50 with 16-pixel tiles needs 4 tiles, and the clip trims the
            // last one.
            int num = (fillHeight - 1) / skin.getSprite(1).getCurrentHeight() + 1;
            g.clipRect(x, fillY, x + w, fillY + fillHeight);
            for (int j = 0; j < num; j++) {
                skin.getSprite(1).drawCurrent(g, x, fillY, paint);
                fillY += skin.getSprite(1).getCurrentHeight();
            }

            // Restored before the bottom cap, so that cap is clipped only by the outer region.
            g.restore();
        }

        skin.getSprite(2).drawCurrent(g, x, valueY + valueWidth - skin.getSprite(2).getCurrentHeight(), paint);

        g.restore();
    }
}
