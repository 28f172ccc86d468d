/*
 * Panel with an optional title strip at the top and a button bar at the bottom holding left, right
 * and centre views, with a shared clock standing in when there is no centre view. setSize
 * recomputes the inner content rectangle between the title and the bar, and paintOverlay draws the
 * title, then the bar, then the inherited overlays. Touches on the bar views become notifyListener
 * calls on the bar; commands go to the overlay first, then the child, then the superclass; a
 * notification keyed by the current child clears it. With scrollFocus set, focus wraps around the
 * children and resets an ItemList's selection and scroll.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;

import com.tencent.qqgame.util.DrawUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class ToolBar extends Component {
    private static final int PAD_SMALL = 3;

    private static final int DEFAULT_BAR_HEIGHT = 40;
    /**
     * The six colours are read by index 0 to 5 in drawBar as two lines and two gradient pairs, so
     * any array given to setColors needs six entries.
     */
    public static final int[] DEFAULT_COLORS = {
            0, 0, 0, 0, 0, 0
    };

    /**
     * The clock label is shared by every toolbar, and its long slot 0 holds the last minute it was
     * formatted for; each constructor resets its colour.
     */
    public static final TextWidget clockLabel = new TextWidget();
    private boolean showDivider;

    public boolean showClock;

    public Component leftView;

    public Component rightView;

    public Component centerView;

    public Component titleView;

    public Component overlay;

    private Component child;

    /**
     * childRef outlives clearChild, so isChild still recognises the last child set.
     */
    private Component childRef;

    public boolean childEnabled = true;

    /**
     * sideMargin is the gap between the bar edge and each side slot.
     */
    public int sideMargin, sideGap;

    /**
     * A barHeight of zero or less hides the bar; sideWidth is the width of each side slot.
     */
    protected int barHeight, sideWidth;

    public int paddingX, paddingY;

    /**
     * The content area between the title and the bar is recomputed by setSize.
     */
    public int innerX, innerY, innerWidth, innerHeight;

    public boolean layoutReady;

    public boolean scrollFocus;

    private int[] barColors;

    public ToolBar() {
        clockLabel.foregroundColor = 0xff7b4542;
        sideMargin = 1;
        sideGap = 2;
        sideWidth = 100;
        barHeight = DEFAULT_BAR_HEIGHT;
        barColors = DEFAULT_COLORS;
        paddingX = paddingY = PAD_SMALL;
        layoutReady = true;
        setSize(width, height);
    }

    public int getBarHeight() {
        return barHeight;
    }

    @Override
    public boolean handleTouch(int x, int y) {
        // The bar takes touches only when there is no top overlay and it has a positive height.
        ToolBar bar = getTopOverlay() == null && barHeight > 0 ? this : null;
        int touchX;
        int touchY;
        // Without a visible bar but with bar views, the point is shifted by this component's
        // position before hit-testing.
        if (barHeight <= 0 && bar == null
                && (leftView != null || rightView != null || centerView != null)) {
            touchX = this.x + x;
            touchY = this.y + y;
            bar = this;
        } else {
            touchX = x;
            touchY = y;
        }

        if (bar != null) {
            final Component left = bar.leftView;
            final Component right = bar.rightView;
            final Component center = bar.centerView;
            // The hit area is a square of side 2 * touchSlop around the point; right is tested
            // before left and centre, and a view that is not focusable still consumes the touch.
            if (right != null && right.intersects(touchX - touchSlop,
                    touchY - touchSlop, touchSlop << 1, touchSlop << 1)) {
                if (right.focusable) {
                    bar.notifyListener(right, this);
                }
                return true;
            }
            if (left != null && left.intersects(touchX - touchSlop,
                    touchY - touchSlop, touchSlop << 1, touchSlop << 1)) {
                if (left.focusable) {
                    bar.notifyListener(left, this);
                }
                return true;
            }
            if (center != null && center.intersects(touchX - touchSlop,
                    touchY - touchSlop, touchSlop << 1, touchSlop << 1)) {
                if (center.focusable) {
                    bar.notifyListener(center, this);
                }
                return true;
            }
        }
        return super.handleTouch(x, y);
    }

    @Override
    public boolean dispatchCommand(int command, Object owner) {
        // The overlay gets the command first, then the child when childEnabled, then the
        // superclass; true if any of them handled it.
        return !(overlay != null && overlay.dispatchCommand(command, owner)
                || (childEnabled && child != null && child
                .dispatchCommand(command, owner))) ? super
                .dispatchCommand(command, owner) : true;
    }

    @Override
    public boolean notifyListener(Object key, Component component) {
        final boolean consume;
        if (super.notifyListener(key, component)) {
            consume = true;
        } else if (child != null && isChild(key)) {
            clearChild();
            consume = true;
        } else {
            consume = false;
        }
        return consume;
    }

    public int getLeftWidth() {
        // The title height is used as the top inset of the content area.
        return titleView != null ? titleView.getHeight() : 0;
    }

    public void clearChild() {
        if (child != null) {
            // The child is handed to ScreenManager.showObject before the reference is dropped.
            ScreenManager.showObject(child);
        }
        child = null;
    }

    public Component getChild() {
        return child;
    }

    @Override
    public int findNextFocusable() {
        int stepFocus = super.findNextFocusable();
        int childCount = getChildCount();
        if (scrollFocus) {
            // When the superclass finds nothing and there are at least two children, focus wraps
            // to the first focusable child.
            if (stepFocus == -1 && childCount > 1) {
                for (int i = 0; i <= childCount; i++) {
                    Component c = getChild(i);
                    if (c != null && c.focusable) {
                        stepFocus = i;
                        break;
                    }
                }
            }
            Component c;
            if ((stepFocus >= 0)
                    && ((c = getChild(stepFocus)) instanceof ItemList)) {
                ItemList items = (ItemList) c;
                int selectIndex = items.findFirstSelectable();
                items.selectIndex(selectIndex);

                if (items.canScrollVertically()) {
                    items.setScrollY(0);
                }
            }
        }
        return stepFocus;
    }

    @Override
    public int findPrevFocusable() {
        int stepFocus = super.findPrevFocusable();
        int childCount = getChildCount();
        if (scrollFocus) {
            if (stepFocus == -1 && childCount > 1) {
                for (int i = childCount - 1; i >= 0; i--) {
                    Component c = getChild(i);
                    if (c != null && c.focusable) {
                        stepFocus = i;
                        break;
                    }
                }
            }
            Component c;
            if (stepFocus >= 0
                    && ((c = getChild(stepFocus)) instanceof ItemList)) {
                ItemList items = (ItemList) c;
                int selectIndex = items.findLastSelectable();
                items.selectIndex(selectIndex);
                if (items.canScrollVertically()) {
                    // Scrolls to the bottom: content 500 high in a 200-high view gives scrollY
                    // 300.
                    items.setScrollY(items.getContentHeight() - items.getViewHeight());
                }
            }
        }
        return stepFocus;
    }

    @Override
    public void paintOverlay(Canvas canvas) {
        if (titleView != null) {
            if (showDivider) {
                int screenWidth;
                screenWidth = width;
                int imageHeight = titleView.getHeight();
                // The top half gets the odd pixel: a 41-high title splits into 21 and 20.
                int halfHeight = (imageHeight + 1) / 2;
                int yGradient = 0;
                DrawUtil.fillGradientRect(canvas, textPaint, 0, yGradient,
                        screenWidth, halfHeight, 0xff1b7eb7,
                        0xff0c5783, true);

                int yMiddle = yGradient + halfHeight;
                DrawUtil.fillGradientRect(canvas, textPaint, 0, yMiddle,
                        screenWidth, imageHeight / 2, 0xff0c5884,
                        0xff003d61, true);

                textPaint.setColor(0xff115f8d);
                canvas.drawLine(0, yMiddle, 0 + screenWidth, yMiddle,
                        textPaint);
            }
            titleView.draw(canvas);
        }

        // The bar is drawn after the title and before inherited overlays, which therefore appear
        // on top.
        drawBar(canvas);

        super.paintOverlay(canvas);
    }

    public void setSideViews(Component left, Component right) {
        this.leftView = left;
        this.rightView = right;

        // A bar collapsed to exactly 0 is restored to height 40 and side width 100 once a view is
        // set; a negative height is left as it is.
        if (barHeight == 0 && (left != null || right != null)) {
            barHeight = DEFAULT_BAR_HEIGHT;
            sideWidth = 100;
            setSize(width, height);
        }

        tintLabel(left);
        tintLabel(right);
    }

    public void setColors(int[] colors) {
        this.barColors = colors;
    }

    @Override
    public boolean handleKey(int i) {
        return super.handleKey(i);
    }

    public boolean isChild(Object owner) {
        return owner != null && childRef == owner;
    }

    public void drawBar(Canvas canvas) {
        if (barHeight > 0) {
            int widgetWidth = getWidth();
            int widgetHeight = getHeight();
            Component leftView = this.leftView;
            Component rightView = this.rightView;
            Component centerView = this.centerView;
            // The clock appears when there is no centre view and either showClock is set or the
            // panel is 800 high with the default bar and colours.
            if (centerView == null
                    && (showClock
                    || (height == 800 && barHeight == DEFAULT_BAR_HEIGHT && barColors != null))) {
                // The time is counted in minutes, so the text is rebuilt at most once per minute;
                // 9:05 becomes "09:05".
                long curTime = System.currentTimeMillis() / 60000L;
                long dt = curTime - clockLabel.getLongAt(0);

                if (dt >= 1) {
                    Calendar cal = Calendar.getInstance(TimeZone
                            .getDefault());
                    int hour = cal.get(Calendar.HOUR_OF_DAY);
                    int minute = cal.get(Calendar.MINUTE);
                    String newText = (hour < 10 ? "0" + hour : "" + hour)
                            + ":"
                            + (minute < 10 ? "0" + minute : "" + minute);
                    clockLabel.setText(newText);
                    clockLabel.setLongAt(0, curTime);
                }
                // The clock replaces only the local centre view used for drawing; the centerView
                // field stays null, so touches never hit the clock.
                centerView = clockLabel;
            }

            if (barColors != null) {
                // The bar occupies the bottom barHeight rows: two one-pixel lines, then two
                // gradient halves.
                int barTop = height - barHeight;
                textPaint.setColor(barColors[0]);
                canvas.drawLine(0, barTop, width, barTop, textPaint);
                textPaint.setColor(barColors[1]);

                canvas.drawLine(0, barTop + 1, width, barTop + 1,
                        textPaint);

                DrawUtil.fillGradientRect(canvas, textPaint, 0, barTop + 2,
                        width, barHeight / 2, barColors[2],
                        barColors[3], true);

                DrawUtil.fillGradientRect(canvas, textPaint, 0,
                        barHeight / 2 + barTop + 1, width,
                        barHeight / 2,
                        barColors[4], barColors[5], true);
            }

            Component item;
            if (leftView != null) {
                item = leftView;
                // The view sits (barHeight - itemHeight + 1) / 2 above the bottom, clamped at 0:
                // in a 40-high bar a 20-high item sits 10 up, with its top at height - 30.
                int y = (barHeight - item.getHeight() + 1) / 2;
                // The left view is centred in its slot after sideMargin: a 60-wide item in a 100
                // slot with margin 1 sits at x 21, clamped to 0.
                int x = (sideWidth - item.getWidth())
                        / 2 + sideMargin;
                item.setLocation(x < 0 ? 0 : x, widgetHeight
                        - (y < 0 ? 0 : y) - item.getHeight());
                item.draw(canvas);
            }
            if (rightView != null) {
                item = rightView;
                int y = (barHeight - item.getHeight() + 1) / 2;
                // The right slot starts at width - sideMargin - sideWidth: at width 480 a 60-wide
                // item sits at 20 + 379 = 399, moved left if it would pass the edge.
                int x = (sideWidth - item.getWidth())
                        / 2 + (widgetWidth - sideMargin - sideWidth);

                item.setLocation(x + item.getWidth() > width ? width
                        - item.getWidth() : x, widgetHeight
                        - (y < 0 ? 0 : y) - item.getHeight());
                item.draw(canvas);
            }
            if (centerView != null) {
                item = centerView;
                int y = (barHeight - item.getHeight() + 1) / 2;

                item.setLocation((width - item.getWidth()) / 2,
                        widgetHeight - (y < 0 ? 0 : y)
                                - item.getHeight());
                item.draw(canvas);
            }
        }
    }

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if (titleView != null) {
            titleView.setBounds(0, 0, width - 0, titleView.getHeight());
        }

        // For 480x600 with no title, padding 3 and a 30-high bar, the inner area is at (3, 3) and
        // measures 474 x 564.
        innerX = paddingX;
        innerY = getLeftWidth() + paddingY;
        innerWidth = super.getWidth() - (paddingX << 1);
        innerHeight = super.getHeight() - innerY
                - paddingY - barHeight;
    }

    public void setTitle(Component widget) {
        if (widget != null && widget instanceof TextWidget) {
            // Only a TextWidget title gets the gradient divider.
            showDivider = true;
        }
        titleView = widget;
        setSize(width, height);
    }

    public void tintLabel(Component label) {
        if (label != null && label instanceof TextWidget) {
            TextWidget item = (TextWidget) label;
            // Only labels with no colour get the default tint; an explicit colour is kept.
            if (item.foregroundColor == 0) {
                item.foregroundColor = 0xff70f0ff;
            }
        }
    }

    public void setOverlay(Component c) {
        overlay = c;
    }

    public void setChild(Component c) {
        // child is cleared by clearChild, while childRef keeps the identity used by isChild.
        child = c;
        childRef = c;
    }

    public void setPadding(int px, int py) {
        paddingX = px;
        paddingY = py;
        setSize(width, height);
    }

    public void setBarSize(int side, int height) {
        barHeight = height;
        sideWidth = side;
        // setSideViews is re-run so the default-bar rule and tinting apply to the new size, and a
        // subclass override sees the current views.
        setSideViews(leftView, rightView);
    }

}
