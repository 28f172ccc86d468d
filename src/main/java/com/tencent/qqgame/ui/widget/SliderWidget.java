/*
 * Horizontal slider that turns a touch x position into a progress value from 0 to maxValue and
 * moves two sprite children, the thumb and the track, by the same pixel offset. bindThumb and
 * bindTrack each record a layout pane, a child index and that child's starting coordinates.
 * updateThumbPosition uses both panes and both linked objects, so both binds are needed before
 * progress is set or the slider is dragged. Touch, drag and release are reported to the
 * SliderListener.
 */
package com.tencent.qqgame.ui.widget;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.LayoutSprite;

public class SliderWidget extends Component {
    private SliderListener sliderListener;
    /**
     * Upper end of progress and the scale for converting between progress and pixels.
     */
    private int maxValue = 100;
    private int progress;
    private LayoutSprite thumbBar = null;
    private AnimSprite thumbAnchor;

    //轨道slider相应参数
    private LayoutSprite trackBar = null;
    private AnimSprite trackAnchor;
    private int trackIndex;
    private int trackStart;
    private int trackLength;
    private int thumbStart;
    private int thumbLength;
    private int thumbIndex;

    @Override
    public void setLocation(int x, int y) {
        super.setLocation(x, y);
    }

    /**
     * 计算滑块位置
     *
     * @param pos 进度值
     */
    private void updateThumbPosition(int pos) {
        // Usable travel is the widget width minus the thumb sprite's width. With width 300, a
        // thumb 40 wide and maxValue 100, progress 50 gives (50 / 100) * 260 = 130 pixels, added
        // to each child's recorded start x.
        int offset = (int) ((float) pos / maxValue * (this.width - this.thumbBar.getSprite(this.thumbIndex).getWidth()));
        if (this.thumbBar != null) {
            this.thumbBar.moveChild(this.thumbIndex, offset + this.thumbStart, this.thumbLength);
            this.trackBar.moveChild(this.trackIndex, offset + this.trackStart, this.trackLength);
            // The object given to bindThumb is flushed against the thumb pane and the one given to
            // bindTrack against the track pane.
            this.trackAnchor.flushDirty(this.thumbBar);
            this.thumbAnchor.flushDirty(this.trackBar);
        }
    }

    /**
     * 设置分度
     */
    private void setProgressFromPoint(int x, int y) {
        // Inverse of the mapping in updateThumbPosition, truncated toward zero and clamped. With
        // travel 260 and maxValue 100, x 130 gives 50, x -20 gives -7 clamped to 0, and x 400
        // gives 153 clamped to 100; y is not used.
        this.progress = (int) ((float) x / (this.width - this.thumbBar.getSprite(this.thumbIndex).getWidth()) * this.maxValue);
        this.progress = Math.max(0, this.progress);
        this.progress = Math.min(this.maxValue, this.progress);
        updateThumbPosition(this.progress);
    }

    public int getMax() {
        return this.maxValue;
    }

    public void setMax(int max) {
        this.maxValue = max;
    }

    public void bindThumb(LayoutSprite pane, int subIndex, AnimSprite linkedObj) {
        this.thumbBar = pane;
        this.thumbIndex = subIndex;
        this.trackAnchor = linkedObj;
        // The child's coordinates at bind time become the base that later offsets are added to;
        // the second value is passed back unchanged on every move.
        this.thumbStart = this.thumbBar.getChildX(this.thumbIndex);
        this.thumbLength = this.thumbBar.getChildY(this.thumbIndex);
    }

    public void bindTrack(LayoutSprite pane, int subIndex, AnimSprite linkedObj) {
        this.trackBar = pane;
        this.trackIndex = subIndex;
        this.thumbAnchor = linkedObj;
        this.trackStart = this.trackBar.getChildX(this.trackIndex);
        this.trackLength = this.trackBar.getChildY(this.trackIndex);
    }

    public void setProgress(int index) {
        // Unlike a touch, this value is not clamped to 0..maxValue before the thumb moves.
        this.progress = index;
        updateThumbPosition(this.progress);
    }

    public void setSliderListener(SliderListener listener) {
        this.sliderListener = listener;
    }

    @Override
    public boolean handleTouch(int x, int y) {
        // onSliderStart fires only when no child handled the touch; the method returns false
        // either way.
        if (!super.handleTouch(x, y) && this.sliderListener != null) {
            this.sliderListener.onSliderStart(this);
        }
        return false;
    }

    @Override
    public boolean handleDrag(int x, int y) {
        if (!super.handleDrag(x, y)) {
            // Progress follows the finger only while the slider is highlighted, but onSliderMove
            // still fires otherwise, reporting the unchanged progress.
            if (isHighlighted()) {
                setProgressFromPoint(x, y);
            }
            if (this.sliderListener != null) {
                this.sliderListener.onSliderMove(this, this.progress);
            }
        }
        return false;
    }

    @Override
    public boolean handleRelease(int x, int y) {
        if (!super.handleRelease(x, y)) {
            // The release point sets the final progress even if the slider was not highlighted
            // during the drag.
            setProgressFromPoint(x, y);
            if (this.sliderListener != null) {
                this.sliderListener.onSliderEnd(this, this.progress);
            }
        }
        return false;
    }
}
