/*
 * Scrollable text field that shows its text through an inner TextWidget and keeps a cursor as a
 * line and column into the wrapped lines. setTextInternal stores the raw text, masks it with '*'
 * in password mode, wraps it into the layout, resets the scroll and moves the cursor to the end.
 * update runs once per frame: it redraws for the blinking cursor, drives optional line-by-line
 * auto scrolling, eases scrolling toward a target and counts down until the last typed password
 * character is masked. Arrow keys move the cursor so that it never stops inside a '#' followed by
 * two digits. The center key, or a tap super does not take, calls commitText while focused.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.qqgame.util.DrawUtil;

public class TextFieldWidget extends ScrollView implements View.OnClickListener
{
    protected TextWidget layout;
    
    /**
     * cursorLine indexes layout.getLines(); cursorColumn is a character offset within that line.
     */
    protected int cursorLine;
    protected int cursorColumn;
    
    protected boolean focused = false;
    
    protected String text;
    // 1: plain text, 2: password (characters are masked)
    protected int inputMode = 1;
    protected String hintText = "";
    /**
     * Changed only by applyMaskDelay; the visible masking countdown uses maskTimer.
     */
    protected int maskDelay = 300;
    protected int textColor = 0xff5cc3c4;
    protected int hintColor = 0xff4b8676;
    protected int highlightColor = 0xffffffff;
    public boolean drawBorder;
    public boolean readOnly;
    public boolean wrapEnabled;
    
    /**
     * repeatCounter counts intervals spent paused at the top or at the end of the lines;
     * repeatThreshold is how many to wait.
     */
    private int repeatCounter;
    private int repeatThreshold = 0;
    private boolean repeatEnabled;
    private long repeatInterval;
    private long lastRepeatTime;
    private int lineIndex = 0; // current line index (0 - num. lines)
    private boolean enabled = true;
    /**
     * -1 means idle. Typing in password mode sets it to 15, and update lowers it by one per call,
     * so the last character stays visible for 16 updates before everything becomes '*'.
     */
    private int maskTimer = -1;
    
    /**
     * -1 means there is no scroll animation in progress.
     */
    private int scrollTarget = -1;
    
    public static String flattenLines(String text)
    {
        // Each CR and LF becomes a space, so the length and the character positions stay the same.
        return text.replace('\n', ' ').replace('\r', ' ');
    }
    
    public TextFieldWidget()
    {
        layout = new TextWidget();
        layout.setOwner(this);
        layout.setText("");
        setMaxLength(0);
        scrollBarHidden = true;
        layout.setGravity(1);
        
        // The layout fills the inner area; setTextInternal and setTextDirect apply the bounds
        // again because they may have changed.
        layout.setBounds(innerX, innerY, innerWidth, innerHeight);
        addChild(layout);
    }
    
    public TextWidget getLayout()
    {
        return layout;
    }
    
    public boolean isFocused()
    {
        return focused;
    }
    
    public boolean isCursorVisible()
    {
        // Adds each earlier line's height plus a 1 px gap, centres the text height inside the
        // cursor line, then checks that the whole cursor height lies inside the scrolled view.
        int textH = DrawUtil.getTextHeight(textPaint);
        int cursorY = layout.getY() + layout.padding;
        String lines[] = layout.getLines();
        for (int i = 0; i < cursorLine; i++)
            cursorY += DrawUtil.getTextLineHeight(lines[i], textPaint, wrapEnabled) + 1;
        cursorY += cursorLine < lines.length ? (DrawUtil.getTextLineHeight(lines[cursorLine], textPaint, wrapEnabled)
                + 1 - textH) / 2 : 0;
        return cursorY >= getScrollY() && cursorY + textH <= getScrollY() + getViewHeight();
    }
    
    public int findNextCursor()
    {
        String lines[] = layout.getLines();
        if (lines != null && cursorLine >= 0 && cursorLine < lines.length)
        {
            String line = lines[cursorLine];
            if (line != null && cursorColumn < line.length())
            {
                int col = cursorColumn + 1;
                // Jumps over "#NN" groups: in "a#12b", moving right from column 1 skips 2 and 3
                // and returns 4.
                while (isCursorInsideNumber(line, col))
                    col++;
                return col;
            }
        }
        return -1;
    }
    
    public int findPrevCursor()
    {
        String lines[] = layout.getLines();
        if (lines != null && cursorLine >= 0 && cursorLine < lines.length)
        {
            String line = lines[cursorLine];
            if (line != null && cursorColumn > 0)
            {
                int col = cursorColumn - 1;
                // Moving left from 4 in "a#12b" passes over 3 and 2 and returns 1.
                while (isCursorInsideNumber(line, col))
                    col--;
                return col;
            }
        }
        return -1;
    }
    
    public int getCursorY()
    {
        String lines[] = layout.getLines();
        // Same vertical sum as isCursorVisible, but it tolerates null lines and leaves the cursor
        // state alone.
        int cursorY = layout.getY() + layout.padding;
        if (lines != null && cursorLine < lines.length)
        {
            for (int i = 0; i < cursorLine; i++)
                cursorY += DrawUtil.getTextLineHeight(lines[i], textPaint, wrapEnabled) + 1;
        }
        cursorY += lines != null && cursorLine < lines.length ? (DrawUtil.getTextLineHeight(lines[cursorLine],
                textPaint, wrapEnabled) + 1 - DrawUtil.getTextHeight(textPaint)) / 2 : 0;
        return cursorY;
    }
    
    public void update()
    {
        super.update();
        
        if (focused && isSelected())
        {
            // While focused and selected, the whole field is invalidated each update so the
            // blinking cursor keeps redrawing.
            invalidate(0, 0, width, height);
        }
        
        if (repeatEnabled)
        {
            long currentTime = System.currentTimeMillis();
            
            // The first tick only records the time, so the first step comes one interval later.
            if (lastRepeatTime == 0)
            {
                lastRepeatTime = currentTime;
            }
            else
            {
                long delta = currentTime - lastRepeatTime;
                if (delta > repeatInterval)
                {
                    lastRepeatTime = currentTime;
                    
                    int maxScrollY;
                    
                    maxScrollY = getContentHeight() - getViewHeight();
                    // At the top the scroll pauses for repeatThreshold extra intervals; with a
                    // threshold of 0 it moves on the first interval.
                    scrollTarget = getScrollY();
                    if (scrollTarget == 0)
                    {
                        repeatCounter++;
                        if (repeatCounter <= repeatThreshold) return;
                        repeatCounter = 0;
                    }
                    
                    int scrollHeight;
                    if (getLayout() == null || getLayout().getLineWidths() == null
                            || lineIndex + 1 >= getLayout().getLineWidths().length)
                    {
                        scrollHeight = 0;
                    }
                    else
                    {
                        // The next getLineWidths entry plus 1 is used as the scroll step for the
                        // next line.
                        scrollHeight = getLayout().getLineWidths()[++lineIndex] + 1;
                    }
                    scrollTarget += scrollHeight;
                    
                    // end of an item
                    if (scrollHeight == 0)
                    {
                        repeatCounter++;
                        if (repeatCounter >= repeatThreshold)
                        {
                            repeatCounter = 0;
                            lineIndex = 0;
                            setScrollY(0);
                            onCycleEnd();
                        }
                        return;
                    }
                    // only scroll the value if the last line fits within the
                    // view.
                    else if (scrollTarget >= maxScrollY)
                    {
                        setScrollY(maxScrollY);
                        scrollTarget = -1;
                    }
                } // end if
            } // end if
        } // end if
        
        // Scrolls down 2 px per update; a gap under 2 px, or a target above the current scroll, is
        // reached in one jump. From 10 toward 15 the steps are 12, 14, 15.
        if (scrollTarget != -1 && getScrollY() != scrollTarget)
        {
            if (getScrollY() + 2 < scrollTarget)
            {
                setScrollY(getScrollY() + 2);
            }
            else
            {
                setScrollY(scrollTarget);
            }
            
            if (getScrollY() == scrollTarget)
            {
                scrollTarget = -1;
            }
        }
        
        // When the countdown runs out, the visible character is replaced and the whole text is
        // shown masked.
        if (maskTimer >= 0 && inputMode == 2)
        {
            maskTimer--;
            if (maskTimer < 0)
            {
                String maskedText = "";
                // mask all characters
                for (int i = 0; i < text.length(); ++i)
                    maskedText += "*";
                layout.setText(maskedText);
            }
        }
    }
    
    /**
     * Empty here; called each time the auto-scroll cycle restarts from the top.
     */
    public void onCycleEnd()
    {
    }
    
    public void setText(String text)
    {
        setTextInternal(text, wrapEnabled);
    }
    
    /**
     * While focused, this stores maskDelay2 as maskDelay and does nothing else.
     */
    public void applyMaskDelay(String text, String hint2, int maskDelay2, int inputMode2)
    {
        if (isFocused())
        {
            maskDelay = maskDelay2;
        }
    }
    
    public void setTextInternal(String text, boolean wrap)
    {
        if (text == null) text = "";
        
        boolean typedChar = false;
        // Text that grew is treated as one character typed at the end.
        if (this.text != null) typedChar = text.length() > this.text.length();
        
        this.text = text;
        this.wrapEnabled = wrap;
        layout.setBounds(innerX, innerY, innerWidth, innerHeight);
        
        if (inputMode == 2)
        {
            // Old "ab" and new "abc" display as "**c" and start the mask countdown; text that
            // shrank or was replaced is masked in full at once.
            String maskedText = "";
            // mask all characters
            for (int i = 0; i < (typedChar ? text.length() - 1 : text.length()); ++i)
                maskedText += "*";
            if (typedChar && text.length() > 0)
            {
                maskTimer = 15;
                text = maskedText + text.charAt(text.length() - 1);
            }
            else
            {
                text = maskedText;
            }
        }
        layout.setTextWrapped(text, innerWidth, wrap);
        // If the wrapped text is taller than the view and the scroll bar is shown, it is wrapped
        // again narrower to make room for the bar.
        if (!scrollBarHidden && getViewHeight() < layout.getHeight()) // doesn't fit yet, use a smaller width
            layout.setTextWrapped(text, innerWidth - getScrollBarWidth(), wrap);
        setContentHeight(layout.getHeight());
        setScrollY(0);
        moveCursorToEnd();
    }
    
    public void setRepeat(boolean r, int delay)
    {
        repeatEnabled = r;
        repeatInterval = delay;
    }
    
    public boolean isCursorInsideNumber(String text, int cursor)
    {
        // Column 0 and positions at or past the end are never inside a group.
        if (cursor == 0 || cursor >= text.length()) return false;
        
        // the cursor must not stop inside a '#' followed by two digits
        int numberStart = text.lastIndexOf('#', cursor);
        // Counts only when the nearest '#' at or before the cursor is followed by two digits.
        if (numberStart == -1 || text.length() < numberStart + 3 || !Character.isDigit(text.charAt(numberStart + 1))
                || !Character.isDigit(text.charAt(numberStart + 2))) return false;
        
        int offset = cursor - numberStart;
        return (offset == 1 || offset == 2);
    }
    
    public void commitText()
    {
        applyMaskDelay(hintText, TextWidget.stripMetaTags(getText()), maskDelay, inputMode);
    }
    
    protected void drawCursor(Canvas g)
    {
        // The cursor blinks: it is drawn for 1000 ms of each 1500 ms.
        if (System.currentTimeMillis() % 1500L < 1000L)
        {
            textPaint.setColor(0xff4444ff);
            int cursorX = getCursorX();
            int cursorY = getCursorY();
            // The line runs from 1 px below the cursor top to 1 px above the bottom of the text
            // height.
            g.drawLine(cursorX, cursorY + 1, cursorX, cursorY + DrawUtil.getTextHeight(layout.textPaint) - 1, textPaint);
        }
    }
    
    public void paintOverlay(Canvas g)
    {
        if (readOnly)
        {
        }
        if (drawBorder)
        {
            textPaint.setColor(0xff98bef3);
            DrawUtil.drawCornerFrame(g, textPaint, 0, 0, width - 1, height, 2, 2);
        }
        super.paintOverlay(g);
    }
    
    /**
     * Unlike setTextInternal, this never masks and always wraps narrower by the scroll bar width.
     */
    public void setTextDirect(String text, boolean wrap)
    {
        if (text == null) text = "";
        
        this.text = text;
        this.wrapEnabled = wrap;
        layout.setBounds(innerX, innerY, innerWidth, innerHeight);
        layout.setTextWrapped(text, innerWidth - getScrollBarWidth(), wrap);
        setContentHeight(layout.getHeight());
        setScrollY(0);
        moveCursorToEnd();
    }
    
    public boolean handleTouch(int x, int y)
    {
        // While focused, a touch that super does not take commits the text and is consumed.
        if (super.handleTouch(x, y))
        {
            return true;
        }
        else if (isFocused())
        {
            commitText();
            return true;
        }
        return false;
    }
    
    public boolean handleKey(int key)
    {
        // Super gets the key first; with no text set yet, the field handles none of the cursor
        // keys.
        if (super.handleKey(key)) return true;
        
        if (text == null) return false;
        
        switch (key)
        {
        
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isFocused())
                {
                    if (cursorColumn > 0)
                    {
                        int nextColumn = findPrevCursor();
                        if (nextColumn != -1) cursorColumn = nextColumn;
                        // The result reports whether the moved cursor is still in view.
                        return isCursorVisible();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isFocused())
                {
                    String lines[] = layout.getLines();
                    if (lines != null && cursorLine < lines.length
                            && cursorColumn < lines[cursorLine].length())
                    {
                        int nextColumn = findNextCursor();
                        if (nextColumn != -1) cursorColumn = nextColumn;
                        return isCursorVisible();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (isFocused())
                {
                    String lines[] = layout.getLines();
                    if (cursorLine > 0)
                    {
                        {
                            cursorLine--;
                            
                            // The column is clamped to the shorter line and then pushed out of any
                            // "#NN" group it lands in.
                            if (cursorColumn > lines[cursorLine].length()) cursorColumn = lines[cursorLine].length();
                            
                            if (isCursorInsideNumber(lines[cursorLine], cursorColumn))
                            {
                                int nextColumn = findNextCursor();
                                if (nextColumn != -1) cursorColumn = nextColumn;
                            }
                        }
                        
                        return isCursorVisible();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (isFocused())
                {
                    String lines[] = layout.getLines();
                    if (lines != null && cursorLine + 1 < lines.length)
                    {
                        cursorLine++;
                        if (cursorColumn > lines[cursorLine].length()) cursorColumn = lines[cursorLine].length();
                        
                        if (isCursorInsideNumber(lines[cursorLine], cursorColumn))
                        {
                            int nextColumn = findNextCursor();
                            if (nextColumn != -1) cursorColumn = nextColumn;
                        }
                        return isCursorVisible();
                    }
                }
                break;
            
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (isFocused())
                {
                    commitText();
                    return true;
                }
        }
        return false;
    }
    
    public void moveCursorToEnd()
    {
        String lines[] = layout.getLines();
        if (lines != null && lines.length != 0)
        {
            cursorLine = lines.length - 1;
            // End of the last wrapped line; with no lines the cursor goes to 0,0.
            cursorColumn = lines[cursorLine].length();
        }
        else
        {
            cursorLine = 0;
            cursorColumn = 0;
        }
    }
    
    public void setMaxLength(int max)
    {
        layout.foregroundColor = max;
    }
    
    public String getText()
    {
        return text;
    }
    
    public int getCursorX()
    {
        String lines[] = layout.getLines();
        String line = "";
        // As a side effect, an out-of-range cursorLine is reset to 0 and cursorColumn is clamped
        // to the line.
        if (lines != null && cursorLine < lines.length) line = lines[cursorLine];
        else cursorLine = 0;
        
        if (cursorColumn > line.length()) cursorColumn = line.length();
        int tx = layout.getX();
        // x is the layout's left plus the width of the text before the cursor, or 2 px at column
        // 0, clamped so it stays 2 px inside the right padding.
        tx += cursorColumn > 0 ? DrawUtil.measureText(line.substring(0, cursorColumn), layout.textPaint, wrapEnabled)
                : +1 + 1;
        return tx > width - paddingX - 2 ? width - paddingX - 2 : tx;
    }
    
    public void setStyle(int style)
    {
        super.setStyle(style);
        if (layout != null)
        {
            layout.setStyle(style);
        }
    }
    
    public void drawContent(Canvas g)
    {
        super.drawContent(g);
        // The cursor is drawn over the content only while focused and selected.
        if (focused && isSelected()) drawCursor(g);
    }
    
    public void onClick(View v)
    {
        // The clear button only returns to the renderer screen without changing the text.
        if (v == clearButton)
        {
            ScreenManager.showObject(ScreenManager.getInstance().getRenderer());
        }
        else if (v == confirmButton)
        {
            // Text from an EditText is flattened to one line before it is stored; the scroll is
            // then reset and the renderer shown.
            if (v instanceof EditText)
            {
                // text fields
                setTextInternal(flattenLines(((EditText)v).getText().toString()), wrapEnabled);
                moveCursorToEnd();
            }
            setScrollY(0);
            ScreenManager.showObject(ScreenManager.getInstance().getRenderer());
        }
        else
        {
            // Any other view is passed on to clickListener when one is set.
            if (clickListener != null)
            {
                clickListener.onClick(v);
            }
        }
        
    }
    
    private Button clearButton;
    private Button confirmButton;
    private View.OnClickListener clickListener;
    
    /**
     * This flag only gates cursor drawing, per-frame redraws, key handling and commits; it does
     * not touch Android focus.
     */
    public void setFocused(boolean b)
    {
        this.focused = b;
    }
    
}
