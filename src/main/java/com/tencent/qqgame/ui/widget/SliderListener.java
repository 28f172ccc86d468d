/*
 * Callbacks a SliderWidget fires on touch, drag and release; the move and end calls carry its
 * current progress.
 */
package com.tencent.qqgame.ui.widget;

public interface SliderListener {
    void onSliderStart(SliderWidget slider);

    void onSliderMove(SliderWidget slider, int progress);

    void onSliderEnd(SliderWidget slider, int progress);
}
