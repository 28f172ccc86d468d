/*
 * Scrolls its children vertically, and horizontally when horizontalScrollable is set, by drag,
 * fling, arrow keys and taps on the scroll bar. Touch runs through the state field. handleRelease,
 * called on a press, resets it to 0, or switches straight to dragging if a fling is running.
 * handleDrag enters DRAG_STATE once the move passes dragThreshold, and handleTouch, called on a
 * lift, turns the drag into a fling using the screen manager's velocity tracker. update, once per
 * frame, turns deltaX and deltaY into a new scroll position. paint shifts the canvas by the scroll
 * offset, and taps passed on to children are shifted the same way.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.VelocityTracker;
import android.widget.Scroller;

import com.tencent.qqgame.util.BarRenderer;

public class ScrollView extends ToolBar {

    private static final int SCROLLING_STATE = 4; // 滑动状态,快速的滑动以后内容惯性向前滚动
    private static final int DRAG_STATE = 3; // 拖动状态,就是简单的拖动画面

    /**
     * Shared by every ScrollView; with none set, a bar of positive width is not drawn.
     */
    private static BarRenderer scrollbarPainter;

    public static int defaultScrollBarWidth = 10;

    private int scrollY; // 垂直滚动
    private int scrollX; // 水平滚动
    private int scrollBarX;
    private int scrollBarY;
    private int scrollBarWidth = defaultScrollBarWidth; // 滚动条宽度
    private int viewHeight;
    private int viewWidth;
    private int contentHeight; // 内容高度
    private int contentWidth; // 内容宽度
    protected int dragThreshold = 20; // 最小拖动距离
    private int touchStartX; // 画面触屏开始时X方向的坐标
    private int touchStartY; // 画面触屏开始时Y方向的坐标
    private int flingStartY;
    private int flingStartX;
    private int deltaY;
    private int deltaX;

    /**
     * Passed to computeCurrentVelocity, so velocities come out in pixels per second.
     */
    private int maxVelocity = 1000;// 速度计算的时间单位(毫秒)
    private Scroller scroller;

    private int minVelocity = 50;// 最小滚动速度

    /**
     * -1 is idle, 0 to 2 are treated as not yet dragging, 3 is dragging and 4 is flinging.
     */
    public volatile byte state; // 当前的触摸/滚动状态
    private int scrollBarOffset = 0; // 裁剪区域顶部的额外偏移

    public boolean verticalScrollable = true; // 垂直方向是否允许滚动
    public boolean horizontalScrollable = false; // 水平方向是否允许滚动

    private int keyScrollStepY = 20;
    private int keyScrollStepX = 20;

    public boolean scrollbarEnabled = true;

    private Handler uiHandler; // 处理器

    public boolean scrollBarHidden; // 滚动条是否隐藏

    public boolean flingEnabled = true;

    public ScrollView() {

        paddingY = 2;
        paddingX = 5;
        setBarSize(0, 0);
        setSize(width, height);
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper());
        }
        scroller = new Scroller(ScreenManager.getInstance().getContext());
    }

    public static void setScrollbarPainter(BarRenderer painter) {
        scrollbarPainter = painter;
    }

    private boolean beginDrag(int deltaY) {

        boolean flag;

        if (Math.abs(deltaY) > dragThreshold) {
            // The deltas restart at 0, but touchStart stays at the press point, so the next drag
            // event applies the whole distance from the press. Example with a threshold of 20: a
            // press at y 100 and a move to 75 start the drag, then a move to 70 scrolls 30.
            this.deltaY = this.deltaX = 0; // 拖动开始，增量从0开始重新计数
            state = DRAG_STATE;
            releaseCapture(this);
            flag = true;

        } else {
            flag = false;
        }

        return flag;
    }

    // 快速滑动后滚动状态的设置
    private void startFling(int accelX, int accelY) {
        // 设置方向
        int y = accelY < 0 ? Integer.MAX_VALUE : 0;
        // A negative velocity starts at Integer.MAX_VALUE and a positive one at 0, inside bounds
        // of 0 to Integer.MAX_VALUE, so the Scroller can travel either way without reaching a
        // limit; update only uses the change from flingStart.
        int x = accelX < 0 ? Integer.MAX_VALUE : 0;
        flingStartY = y;
        flingStartX = x;

        scroller.fling(x, y, accelX, accelY, 0, Integer.MAX_VALUE, 0,
                Integer.MAX_VALUE);

        state = (byte) SCROLLING_STATE;
    }

    /**
     * 按当前状态更新ScrollView的滚动位置
     */
    @Override
    public void update() {
        super.update();
        // While dragging, the delta from the last handleDrag is applied once, then cleared so it
        // is not applied again next frame.
        if (state == DRAG_STATE) {
            // 如果已经进入了拖动状态，那么就应用本帧拖动的长度
            applyScrollOffset(state);
            deltaY = 0;
            deltaX = 0;
        } else if (state == SCROLLING_STATE) {
            // 触屏画面快速滑动状态
            boolean more = scroller.computeScrollOffset();
            int ty = scroller.getCurrY();// 获取当前的滚动的Y位置
            int tx = scroller.getCurrX();// 获取当前的滚动的X位置

            deltaY = ty - flingStartY;// 滚动的增量
            deltaX = tx - flingStartX;
            // Each frame's fling step is capped just under one view size: with height 300, a step
            // of 450 becomes 299.
            if (deltaY > 0)
                deltaY = Math.min(height - 1, deltaY);
            else
                deltaY = Math.max(-(height - 1), deltaY);
            if (deltaX > 0)
                deltaX = Math.min(width - 1, deltaX);
            else
                deltaX = Math.max(-(width - 1), deltaX);

            applyScrollOffset(state);
            // 动画还在继续
            if (more) {
                // Later deltas are measured from this frame's position; once the Scroller
                // finishes, the last step is applied and state returns to idle.
                flingStartY = ty;
                flingStartX = tx;
            } else // 动画已经结束
                state = -1;
        }
    }

    /**
     * 按滚动坐标裁剪并平移画布后绘制内容，再绘制滚动条
     */
    @Override
    public void paint(Canvas g) {
        // 画面的背景模块
        super.paint(g);

        boolean scrollVertical = canScrollVertically();
        boolean scrollHorizontal = canScrollHorizontally();
        int x = scrollX;
        int y = scrollY;

        if ((scrollVertical || scrollHorizontal)) {
            // 进入剪裁状态
            g.save(Canvas.CLIP_SAVE_FLAG);
            // 限定绘图区域为可视区域
            g.clipRect(getViewX(), getViewY() - scrollBarOffset, getViewX()
                    + innerWidth, getViewY() + getViewHeight());
            // Content is drawn in content coordinates, and shifting by -scrollX, -scrollY inside
            // the clip shows only the scrolled window.
            g.translate(-x, -y); // 按滚动距离平移画面
        }
        drawContent(g);

        if ((scrollVertical || scrollHorizontal)) {

            g.translate(x, y); // 把画面移回初始位置
            g.restore(); // 复原系统最后保存的剪切区的值
        }
        // The scroll bar is drawn after the restore, so it stays in place while the content
        // scrolls.
        drawScrollBar(g);
    }

    /**
     * 描绘子菜单
     * 
     * @param g The Canvas
     * @param child Component
     */
    public void drawChild(Canvas g, Component child) {
        child.draw(g);
    }

    /**
     * 依次描绘所有子组件
     */
    public void drawContent(Canvas g) {
        for (int i = 0; i < getChildCount(); i++) {
            drawChild(g, getChild(i));
        }
    }

    /**
     * 触摸屏事件的处理
     * @param x X坐标点
     * @param y Y坐标点
     */
    @Override
    public boolean handleTouch(int x, int y) {

        switch (state) {

        case DRAG_STATE:

            // Velocities are negated because moving a finger up scrolls content down. An axis is
            // flung only if its speed passes minVelocity, and with neither the state goes idle;
            // with no tracker the state stays at dragging.
            VelocityTracker tracker = ScreenManager.getInstance()
                    .getVelocityTracker();
            if (tracker != null) {
                 tracker.computeCurrentVelocity(maxVelocity);
                 int velocityY = (int)tracker.getYVelocity();
                 int velocityX = (int)tracker.getXVelocity();
                 if (Math.abs(velocityY) > minVelocity && Math.abs(velocityX) > minVelocity) {
                     startFling(-velocityX, -velocityY);// 水平和竖直方向上都要滑动
                 } else if (Math.abs(velocityY) > minVelocity && Math.abs(velocityX ) <= minVelocity) {
                     startFling(0, -velocityY); // 只有竖直方向上滑动
                 } else if (Math.abs(velocityX) > minVelocity && Math.abs(velocityY) <= minVelocity){
                     startFling(-velocityX, 0); // 只有水平方向上滑动
                  } else {
                    state = -1;
                }

            }
            break;
        case 0:
        case 1:
        case 2:
            // A lift before any drag, in state 0 or 1, is a tap and goes to the superclass; state
            // 2 goes on to the scroll bar check.
            if (state == 0 || state == 1) {
                state = -1;
                return super.handleTouch(x, y);
            }
        
            break;

        default:
            break;
        }

        // 当滚动条显示给用户的时候
        if ((getOverlayCount() == 0) && canScrollVertically()) {
            boolean mayExist;
            // The bar's hit area reaches 8 pixels left of it and 6 pixels past its right edge.
            if (scrollBarWidth > 0) {
                mayExist = rectsOverlap(scrollBarX - 8, scrollBarY,
                        scrollBarWidth + 14, viewHeight, x, y, 0, 0);

                if (mayExist && contentHeight > 0) {
                    int theY = y - scrollBarY; // 计算滚动条左上角为原点的新坐标
                    int theScrollY = 0;
                    // The thumb height is view² / content rounded up, and the tapped point becomes
                    // the thumb centre. With view 200 and content 800 the thumb is 50 px, and a
                    // tap 100 px down gives (100 - 25) × 800 / 200 = 300, kept within 0 to 600.
                    int barHeight = (viewHeight * viewHeight + contentHeight - 1)
                                    / contentHeight;
                    theScrollY = (theY - barHeight / 2) * contentHeight
                            / viewHeight;
                    if (theScrollY > contentHeight - viewHeight) {
                        theScrollY = contentHeight - viewHeight;
                    }
                    if (theScrollY < 0) {
                        theScrollY = 0;
                    }
                    this.setScrollY(theScrollY);
                    return true;
                }
            } else {
                // With a zero-width bar, 28 by 16 areas at the top and bottom centre page by 30
                // pixels, each only while there is more content in that direction.
                int cx = width / 2;
                int arrowWidth = 28;
                int arrowHeight = 16;

                if (scrollY > 0) {
                    mayExist = rectsOverlap(cx - arrowWidth / 2, 0,
                            arrowWidth, arrowHeight, x, y, 0, 0);
                    if (mayExist) {
                        pageScroll(true);
                    }
                }
                if (scrollY + viewHeight < contentHeight) {
                    mayExist = rectsOverlap(cx - arrowWidth / 2, height
                            - arrowHeight, arrowWidth, arrowHeight, x, y, 0,
                            0);
                    if (mayExist) {
                        pageScroll(false);
                    }
                }
            }

        }

        return true;
    }

    public void onScrolled() {
    }

    /**
     * 触摸屏的拖动操作控制
     * @param x 点击的X坐标
     * @param y 点击的Y坐标
     */
    @Override
    public boolean handleDrag(int x, int y) {
        // 根据触摸开始位置计算移动的距离
        deltaY = touchStartY - y;
        // Distances are measured from the last recorded touch and are positive when the finger
        // moves up or left.
        deltaX = touchStartX - x;

        switch (state) {
        case 0:
        case 1:
        case 2:
            
            // 当屏幕被拖动,且其超过设定的限值,则进入拖动状态
            beginDrag(Math.abs(deltaY) > Math.abs(deltaX) ? deltaY : deltaX);

            break;
        case DRAG_STATE:
            
            // While dragging, each event moves the reference point, so the next delta covers only
            // the motion since this event.
            touchStartX = x;
            touchStartY = y;
           
            break;
        }

        return super.handleDrag(x, y);
    }

    /**
     * 翻页处理
     */
    public void pageScroll(boolean up) {
        int currentY = getScrollY();
        int by = up ? -30 : 30;
        currentY += by;
        // Clamping to the maximum first and then to 0 means content shorter than the view ends at
        // 0.
        if (currentY > contentHeight - viewHeight) {
            currentY = contentHeight - viewHeight;
        }
        if (currentY < 0) {
            currentY = 0;
        }
        setScrollY(currentY);
    }

    /**
     * 按键处理
     */
    @Override
    public boolean handleKey(int key) {
        // 父类已处理则不再处理
        if (super.handleKey(key)) {

            return true;
        }

        // 不转发时确认键视为已处理
        if (key == KeyEvent.KEYCODE_DPAD_CENTER && !forwardUnhandled) {
            return true;
        }

        // 移动方向键事件的处理
        return handleArrowKey(key);

    }

    /**
     * 子组件由drawContent()绘制，这里不做处理
     */
    @Override
    public final void paintChildren(Canvas g) {

    }

    /**
     * 方向键处理
     * @param key 上下左右键值
     */
    public boolean handleArrowKey(int key) {
        switch (key) {
        case KeyEvent.KEYCODE_DPAD_UP:
            if (canScrollVertically() && scrollY > 0) {
                int newY = scrollY - keyScrollStepY;
                if (newY < 0) {
                    newY = 0;
                }
                setScrollY(newY);
                return true;
            } else {
                return false;
            }
        case KeyEvent.KEYCODE_DPAD_DOWN:
            if (canScrollVertically() && (scrollY + getViewHeight() < contentHeight)) {
                int newY = scrollY + keyScrollStepY;

                // Down stops at the last full view: content 500, view 200 and scrollY 290 move to
                // 310, which is cut back to 300.
                if (newY + getViewHeight() > contentHeight) {
                    newY = contentHeight - getViewHeight();
                }
                setScrollY(newY);
                return true;
            } else {
                return false;
            }
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (canScrollHorizontally() && scrollX > 0) {
                int newX = scrollX - keyScrollStepX;
                if (newX < 0) {
                    newX = 0;
                }
                setScrollX(newX);
                return true;
            } else {
                return false;
            }
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (canScrollHorizontally()
                    && scrollX + getUsableWidth() < contentWidth) {
                int newX = scrollX + keyScrollStepX;
                // Right uses the width left after the visible scroll bar, so content does not
                // scroll under the bar.
                int maxScrollX = getUsableWidth();
                if (newX + maxScrollX > contentWidth) {
                    newX = contentWidth - maxScrollX;
                }
                setScrollX(newX);
                return true;
            } else {
                return false;
            }
        default:
            return false;
        }
    }

    /**
     * 画面按下时的初始化
     */
    @Override
    public boolean handleRelease(int x, int y) {

        // 快速滑动中被按下则转为拖动状态
        if (state != SCROLLING_STATE) {
            // A press during a fling grabs the content: it switches straight to dragging with zero
            // deltas, so the fling stops where the finger lands.
            state = 0;
        } else {
            state = DRAG_STATE;
            deltaY = deltaX = 0; // 如果进入拖动状态，则被拖动的距离为0
        }
        this.touchStartX = x;
        this.touchStartY = y;

        return super.handleRelease(x, y);
    }

    /**
     * 设置最小的拖动距离,进入拖动状态
     */
    public void setDragThreshold(int threshold) {
        this.dragThreshold = threshold;
    }

    // 设置垂直滚动位置，下限为0
    public void setScrollY(int newScrollY) {
        // Only the lower bound is enforced here, and callers clamp to the content end. onScrolled
        // runs even when the position is unchanged, and nothing happens while vertical scrolling
        // is off.
        if (verticalScrollable) {
            if (newScrollY < 0) {
                newScrollY = 0;
            }
            if (scrollY != newScrollY) {

                // 整屏重绘
                this.invalidate(0, 0, width, height);
            }
            scrollY = newScrollY;
            onScrolled();
        }
    }

    @Override
    public final boolean handleNearbyTouch(int x, int y) {
        // The scroll offsets are added to turn the tap into content coordinates before hit
        // testing; if nothing handles it, the onTapBottom hook gets it.
        if (super.handleNearbyTouch(scrollX + x, scrollY + y))
            return true;
        return onTapBottom(scrollX + x, scrollY + y);
    }

    public boolean onTapBottom(int x2, int y2) {
        return false;
    }

    public void setScrollX(int newScrollX) {
        if (horizontalScrollable) {
            if (newScrollX < 0) {
                newScrollX = 0;
            }
            if (scrollX != newScrollX) {
                this.invalidate(0, 0, width, height);
            }
            scrollX = newScrollX;
            onScrolled();
        }
    }

    @Override
    public final boolean dragCaptured(int x, int y) {
        // Shifts into content coordinates the same way, with onTapInside as the fallback.
        if (super.dragCaptured(x + scrollX, y + scrollY))
            return true;
        if (onTapInside(x + scrollX, y + scrollY))
            return true;
        return false;
    }

    public boolean onTapInside(int x, int y) {
        return false;
    }

    public int getViewX() {
        return innerX;
    }

    public int getScrollY() {
        return scrollY;
    }

    public int getScrollX() {
        return scrollX;
    }

    public int getContentHeight() {
        int h = contentHeight;
        return h;
    }

    public int getContentWidth() {
        int w = contentWidth;
        return w;
    }

    public int getVisibleScrollBarWidth() {
        return canScrollVertically() && !scrollBarHidden ? scrollBarWidth : 0;
    }

    public void setContentHeight(int newHeight) {
        contentHeight = newHeight;
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        // viewHeight and viewWidth are cached here and read by canScrollVertically,
        // canScrollHorizontally and the scroll bar code, while getViewHeight reads innerHeight
        // directly.
        scrollBarX = w - scrollBarWidth;
        scrollBarY = innerY;
        viewHeight = innerHeight;
        viewWidth = innerWidth;

    }

    public int getScrollBarWidth() {
        return scrollBarWidth;
    }

    public void setContentWidth(int newWidth) {
        contentWidth = newWidth;
    }

    public int getKeyScrollStepY() {
        return keyScrollStepY;
    }

    public void setKeyScrollStepY(int value) {
        keyScrollStepY = value;
    }

    protected void drawScrollBar(Canvas g) {
        // 判断是否需要绘制滚动条, 如果内容的高度比实际所占的高度大,则绘制
        if (canScrollVertically() && !scrollBarHidden) {

            if (scrollBarWidth > 0) {
                if (scrollbarPainter != null) {
                    scrollbarPainter.drawBar(g, textPaint, scrollBarX, scrollBarY,
                            scrollBarWidth, viewHeight, scrollY, contentHeight);

                }

            } else {

                int cx = width / 2;
                textPaint.setColor(0xFF02B0FD);
                // Six lines, each 2 pixels wider than the last, form an up arrow at the top while
                // scrolled and a down arrow at the bottom while more content follows.
                if (scrollY > 0) {
                    // 如果画面垂直滚动距离不为0,则画出向上滚动的提示图形
                    for (int i = 0; i < 6; i++) {

                        g.drawLine(cx - i, i + 2, cx + i, i + 2, textPaint);
                    }

                }
                if (scrollY + viewHeight < contentHeight) {
                    for (int i = 0; i < 6; i++) {
                        g.drawLine(cx - i, height - i - 3, cx + i, height - i
                                - 3, textPaint);
                    }

                }

            }

        }

    }

    public void applyScrollOffset(int state) {
        int y = getScrollY() + deltaY;
        int x = getScrollX() + deltaX;

        // A fling ends early only when both axes overshoot together, both below 0 or both past the
        // end; an overshoot on one axis is only clamped.
        if (y < 0 && x < 0 || y > getContentHeight() - getViewHeight()
                && x > getContentWidth() - getUsableWidth()) { // 快速滑动到达边界时停止
            if (state == SCROLLING_STATE) {
                this.state = -1;
            }
        }
        // When content is shorter than the view the maximum is negative: content 150 and view 200
        // give -50, which setScrollY then raises to 0.
        if (y < 0) {
            y = 0;
        } else if (y > getContentHeight() - getViewHeight()) {
            y = getContentHeight() - getViewHeight();
        }

        if (x < 0) {
            x = 0;
        } else if (x > getContentWidth() - getUsableWidth()) {
            x = getContentWidth() - getUsableWidth();
        }

        setScrollY(y);
        setScrollX(x);

    }

    @Override
    public final boolean finishPress(int x, int y) {
        // Shifts into content coordinates like the other tap paths, with onTapTop as the fallback.
        if (super.finishPress(x + scrollX, y + scrollY))
            return true;
        return onTapTop(x + scrollX, y + scrollY);
    }

    public boolean onTapTop(int x, int y) {
        return false;
    }

    // 内容高度超出可视高度或已滚动时可垂直滚动
    public boolean canScrollVertically() {
        // This stays true after content shrinks below the view while scrolled, so the user can
        // scroll back.
        return (scrollY > 0 || viewHeight < contentHeight)
                && verticalScrollable;
    }

    public boolean canScrollHorizontally() {
        return (scrollX > 0 || viewWidth < contentWidth)
                && horizontalScrollable;
    }

    public int getViewHeight() {
        return innerHeight;
    }

    public int getViewY() {
        return innerY;
    }

    public int getUsableWidth() {
        return innerWidth - (getVisibleScrollBarWidth());
    }

    @Override
    public final void invalidateChild(Component c) {
        if (c == null){
            return;
        }
        // The child's dirty area is moved into this view's coordinates, less the vertical scroll,
        // and passed as position and size; the child's dirty area is then cleared.
        this.invalidate(c.x + c.dirtyLeft, c.y + c.dirtyTop - getScrollY(),
                    c.dirtyRight - c.dirtyLeft, c.dirtyBottom - c.dirtyTop);
            c.clearDirty();
    }
}
