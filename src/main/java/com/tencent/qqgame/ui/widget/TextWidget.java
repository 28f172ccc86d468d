/*
 * Text component that lays text out in lines, draws it, and scrolls the first line sideways when
 * focused and too wide, or when flagged as scrolling. Text may carry [meta ...] tags whose
 * fontColor and fontSize attributes restyle it: when wrapping is requested, one tag makes
 * setTextLayout apply those attributes to the whole text and strip the tags, while two or more
 * make layoutWrapped split the text into one child TextWidget per run and flow the runs along
 * lines itself. setTextLayout stores the lines, per-line heights in lineWidths and emoji-split
 * parts in lineParts, then sizes the widget; paintForeground reads those fields, skips lines
 * outside an owning ScrollView and requests another frame while scrolling or focused.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;

import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.DrawUtil;

/**
 * 文本控件
 */
public class TextWidget extends Component {
    /**
     * 排列方式
     */
    private int gravity = 1;
    /**
     * 水平排列 默认
     */
    private int alignment = 1;
    /**
     * 文本色
     */
    public int textColor = -6204873;
    /**
     * Passed to drawOutlinedText when underlined is set.
     */
    public int lineStart = 0;

    private boolean autoWrap = true;

    public boolean underlined;
    /**
     * 分行后的文本
     */
    private String[] lines;
    /**
     * Horizontal scroll offset added to each line's start x; paintForeground moves it left while
     * scrolling and resets it to 0 when scrolling stops.
     */
    public int x;
    /**
     * The laid-out text width. canScroll uses it as the scroll distance.
     */
    public int clipWidth;
    /**
     * Height of each laid-out line, filled only when wrapText is set; maxWidth replaces the
     * measured value when positive.
     */
    private int[] lineWidths;
    /**
     * Per-line pieces from DrawUtil.splitEmojiText, handed to drawRichText.
     */
    private String[][] lineParts;
    /**
     * Paint colour for highlighted focusable text whenever its alpha byte is non-zero.
     */
    public int textHighlightColor;
    /**
     * When set, the first line keeps scrolling regardless of focus and redraws keep being
     * requested.
     */
    public boolean scrolling;
    /**
     * Extra x offset applied to the first line only; layoutWrapped and setGravity set it on run
     * children.
     */
    public int indent;

    /**
     * 滚动间隔
     */
    private int scrollDelay = 5;
    /**
     * Together with an active host set through attachTo, enables scrolling of a first line wider
     * than the widget.
     */
    public boolean focused;
    /**
     * 滚动步长
     */
    private int scrollStep = 6;
    /**
     * 父组件
     */
    private Component host;
    /**
     * 内边距
     */
    public int padding = 2;
    /**
     * 固定行高
     */
    private int maxWidth;

    /**
     * 所属滚动面板
     */
    private ScrollView owner;

    /**
     * 设置所属滚动面板
     * @param owner 所属滚动面板
     */
    public void setOwner(ScrollView owner) {
        this.owner = owner;
    }

    /**
     * Set from the needWrap argument in setTextLayout; selects the rich-text drawing path and the
     * lineWidths heights.
     */
    public boolean wrapText;

    public TextWidget() {
        textPaint.setTextSize(26);
    }

    public TextWidget(String text) {
        this.textPaint.setTextSize(26.0f);
        setText(text);
    }

    public TextWidget(String text, int size) {
        this.textPaint.setTextSize((float) size);
        setText(text);
    }

    public static String extractAttribute(String meta, String key) {
        // Finds the first occurrence of key and returns the text between the next two double
        // quotes after it: for [meta fontColor="0xff0000" fontSize="20"/] and key fontSize the
        // result is 20. A null meta, a missing key or fewer than two quotes after it give null.
        if (meta != null) {
            int attr = meta.indexOf(key);
            if (attr != -1) {
                int from = meta.indexOf("\"", attr);
                int to = meta.indexOf("\"", from + 1);
                if (from != -1 && to != -1) {
                    return meta.substring(from + 1, to);
                }
            }
        }
        return null;
    }

    /**
     * 获取没有指定格式的文本信息
     *
     * @param text 文本
     * @return 没有指定格式的文本信息
     */
    public static String stripMetaTags(String text) {
        // Removes one tag per pass until findMetaTag finds none. A tag ends at the first [/meta]
        // when there is one, so for a paired tag the enclosed text goes too; otherwise it ends
        // after the first /]. For example a[meta fontSize="20"/]b becomes ab.
        if (text != null) {
            int end;
            int start;
            String ret = text;
            while (findMetaTag(ret, 0) != null) {
                start = ret.indexOf("[meta ");
                end = ret.indexOf("[/meta]");
                end = end != -1 ? ("[/meta]".length() + end) : (ret.indexOf("/]") + "/]".length());
                String next = ret.substring(end);
                if (start > 0) {
                    ret = ret.substring(0, start) + next;
                } else {
                    ret = next;
                }
            }
            return ret;
        }
        return text;
    }

    /**
     * 找到指定格式文本
     *
     * @param str      整个字符串
     * @param startPos 开始坐标
     * @return 指定格式文本
     */
    public static String findMetaTag(String str, int startPos) {
        // A negative start is treated as 0. The tag runs from [meta to the end of the first
        // [/meta] after it, or, if none follows, to the end of the first /]; with neither, or no
        // [meta at all, the result is null.
        if (startPos < 0) {
            startPos = 0;
        }
        if (str != null && startPos < str.length()) {
            int start = str.indexOf("[meta ", startPos);
            if (start != -1) {
                int end = str.indexOf("[/meta]", start);
                int tagEnd = "[/meta]".length() + end;
                if (end == -1) {
                    end = str.indexOf("/]", start);
                    tagEnd = "/]".length() + end;
                }
                if (end != -1) {
                    return str.substring(start, tagEnd);
                }
            }
        }
        return null;
    }

    /**
     * 自动换行
     * @param text 待换行文本
     * @param width 每行宽度
     * @param wrap 是否换行
     */
    private void layoutWrapped(String text, int width, boolean wrap) {
        if (text != null && wrap) {
            // childY is the top of the current line, startX the x where the next run begins and
            // lastHeight the current line's height; each run between tag starts becomes a
            // non-focusable child whose first line only gets the width left on the current line.
            int childY = this.padding;
            clearChildren();

            TextWidget child = null;
            String meta;
            int startX = 0;
            int lastHeight = 0;
            int from = 0;
            int to = -1;

            while (to < text.length()) {
                // Searching from from + 1 skips the tag that starts the current run, so to lands
                // on the next tag or the end of the text.
                meta = findMetaTag(text, from + 1);
                if (meta != null) {
                    to = text.indexOf(meta, from + 1);
                } else {
                    to = text.length();
                }
                String sub;
                // When the run is the whole text the string is reused without a substring.
                if (to - from == text.length()) {
                    sub = text;
                } else {
                    sub = text.substring(from, to);
                }
                child = new TextWidget();
                child.setOwner(this.owner);
                // Runs carry no padding of their own; the parent adds its padding once when it
                // sizes itself.
                child.padding = 0;
                int availableWidth = width - startX;

                // 剩余宽度放不下首个字符时，生成新行
                if (width > 0
                        && availableWidth < Math.ceil((double) child.textPaint.measureText(sub.toCharArray(), 0, 1))) {
                    // With width 300 and startX 290 only 10 pixels remain, so a run whose first
                    // character measures 16 starts a new line at x 0, lastHeight further down.
                    startX = 0;
                    childY += lastHeight;
                    availableWidth = width;
                }
                // Through setTextLayout a run that starts with a tag picks up that tag's colour
                // and size, and is wrapped with availableWidth for its first line and width after
                // that.
                child.setTextLayout(sub, availableWidth, width, wrap);
                // A run continuing a line is indented to startX and its last line centred
                // vertically in the line so far: lastHeight 31 and a run line height of 20 move it
                // (31 - 20 - 1) / 2 = 5 pixels below childY.
                if (availableWidth < width) {
                    child.indent = startX;
                    child.setLocation(0, (((lastHeight
                            - DrawUtil.getTextLineHeight(child.getLines()[child.getLines().length - 1], child.textPaint, wrap))
                            - 1) / 2) + childY);
                } else {
                    child.setLocation(0, childY);
                }
                String[] childLines = child.getLines();
                int strWidth;

                //下一段的起始位置
                strWidth = DrawUtil.measureText(childLines[childLines.length - 1], child.textPaint, wrap);
                // Only a single-line run keeps its indent in the next start x; a run that wrapped
                // ends on a line of its own starting at x 0.
                int indent = childLines.length == 1 ? child.indent : 0;
                startX = indent + strWidth;
                int runHeight = DrawUtil.getTextLineHeight(childLines[childLines.length - 1], child.textPaint, wrap) + 1;
                if (availableWidth < width && childLines.length == 1) {
                    // A run that stays on the current line keeps its top, and the line is as tall
                    // as its tallest run.
                    lastHeight = Math.max(lastHeight, runHeight);
                } else {
                    lastHeight = runHeight;
                    // After a run that wrapped or began a fresh line, the next run continues on
                    // that run's last line, so childY moves to the top of that last line.
                    childY = (child.getTop() + child.getHeight()) - lastHeight;
                }

                addChild(child);
                child.focusable = false;
                // The tag colour lands in foregroundColor inside setTextLayout; copying it to
                // textColor makes the non-focusable run paint in that colour.
                child.textColor = child.foregroundColor;
                from = to;
            }

            // For an unbounded layout the width comes from the right edge of the last run.
            if (width <= 0) {
                width = child.getWidth() + (child.getLeft() + child.indent);
            }
            setSize(width, (lastHeight + childY) + (this.padding * 2));
            this.clipWidth = width;
            // Empty line arrays make this widget's own paintForeground draw nothing, leaving the
            // text to the child runs.
            this.lines = new String[0];
            this.lineParts = new String[0][];
        }
    }

    public String getText() {
        // Only the first line, or null before any layout or after a multi-run layout.
        return (this.lines == null || this.lines.length == 0) ? null : this.lines[0];
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setText(String text) {
        // A width of 0 means no wrapping: the text becomes one line and, with autoWrap on, the
        // widget takes the text's measured width.
        setTextWrapped(text, 0, this.wrapText);
    }

    public void setTextWithSize(String text, int textSize) {
        this.textPaint.setTextSize((float) textSize);
        setTextWrapped(text, 0, this.wrapText);
    }

    /**
     * 设置文本控件样式
     * @param text 待显示文本
     * @param extra 首行宽度
     * @param width 每行宽度
     * @param needWrap 是否自动换行
     */
    public void setTextLayout(String text, int extra, int width, boolean needWrap) {
        int firstLineWidth = -1879048193;

        clearChildren();
        // With autoWrap off, width becomes this negative constant, so the single-line branch below
        // runs and the widget keeps its current width; firstLineWidth likewise keeps its constant.
        if (!autoWrap) {
            // 不自动换行时使用的宽度值
            width = -1879048193;
        } else {
            firstLineWidth = extra;
        }
        this.wrapText = needWrap;
        // Two or more tags hand the whole layout to layoutWrapped, which builds child runs instead
        // of lines.
        if (needWrap) {
            String first = findMetaTag(text, 0);
            if (first != null && findMetaTag(text, text.indexOf(first, 0) + 1) != null) {
                layoutWrapped(text, width, needWrap);
                return;
            }
        }

        if (text != null) {
            String meta;
            String sub;
            // With wrapping requested, a single tag styles the whole text: its attributes go to
            // this widget and every tag is stripped before wrapping.
            if (needWrap && (meta = findMetaTag(text, 0)) != null) {
                //以指定格式的文本
                String colorStr = extractAttribute(meta, "fontColor");
                if (colorStr != null) {
                    int newColor = 0;
                    //元数据设置的颜色
                    try {
                        // Hex with a 0x prefix, decimal otherwise; parsing as long lets values
                        // above the int range, such as 0xff000000, be read and then cast to int. A
                        // failed parse leaves 0.
                        if (colorStr.startsWith("0x")) {
                            newColor = (int) Long.parseLong(colorStr.substring(2), 16);
                        } else {
                            newColor = (int) Long.parseLong(colorStr);
                        }
                    } catch (Exception e) {
                    }
                    // A colour with no alpha byte is made opaque: 0xff0000 becomes 0xffff0000,
                    // while 0x80ff0000 keeps its alpha.
                    if ((newColor & 0xff000000) == 0) {
                        this.foregroundColor = newColor | 0xff000000;
                    } else {
                        this.foregroundColor = newColor;
                    }
                }
                String sfontSize = extractAttribute(meta, "fontSize");
                if (sfontSize != null) {
                    try {
                        // An unparsable fontSize leaves the text size unchanged.
                        this.textPaint.setTextSize((float) Integer.parseInt(sfontSize));
                    } catch (Exception e2) {
                    }
                }
                sub = stripMetaTags(text);
            } else {
                sub = text;
            }
            // 设置每行最大宽度，若不大于0，则绘制文本一行
            if (width > 0) {
                // firstLineWidth lets the first line be shorter than the rest, which layoutWrapped
                // relies on for runs that continue a partly filled line.
                this.lines = CommonUtil.wrapText(sub, this.textPaint, firstLineWidth, width, needWrap);
            } else {
                this.lines = new String[]{sub};
                // The single line's measured width then becomes the widget width and clipWidth.
                width = DrawUtil.measureText(sub, this.textPaint, needWrap);
            }
            int totalHeight;
            // 计算文本总高度
            if (this.wrapText) {
                this.lineWidths = new int[this.lines.length];
                this.lineParts = new String[this.lines.length][];
                totalHeight = 0;
                for (int i = 0; i < this.lineParts.length; i++) {
                    this.lineParts[i] = DrawUtil.splitEmojiText(this.lines[i]);
                    this.lineWidths[i] = this.maxWidth > 0 ? this.maxWidth
                            : DrawUtil.getTextLineHeight(this.lines[i], this.textPaint, needWrap);
                    // Each line adds its height plus one pixel: two 30-pixel lines give 62, and
                    // with the default padding of 2 the widget becomes 66 high.
                    totalHeight += this.lineWidths[i] + 1;
                }
            } else {
                totalHeight = 0;
                for (int i = 0; i < this.lines.length; i++) {
                    totalHeight += DrawUtil.getTextLineHeight(this.lines[i], this.textPaint, needWrap) + 1;
                }
            }
            // With autoWrap off the widget keeps its existing width and only the height follows
            // the text.
            setSize(this.autoWrap ? width : this.width, totalHeight + (this.padding * 2));
            this.clipWidth = width;
        } else {
            // Null text collapses the widget to 0 x 0; lines and the other layout fields keep
            // their previous values.
            setSize(0, 0);
        }

        invalidate(0, 0, this.width, this.height);
    }

    /**
     * 设置文本控件样式
     * @param text 待显示文本
     * @param extra 首行宽度及每行宽度
     * @param needWrap 是否自动换行
     */
    public void setTextWrapped(String text, int extra, boolean needWrap) {
        // The same value serves as first-line width and line width.
        int maxWidth = extra;
        setTextLayout(text, extra, maxWidth, needWrap);
    }

    /**
     * 设置焦点状态及父控件
     * @param focused 文本控件是否获得焦点
     * @param parent 父控件
     */
    public void attachTo(boolean focused, Component parent) {
        // host is consulted in paintForeground, where scrolling an over-wide first line needs
        // focus and an active host; drawing is clipped to the bounds while focused.
        this.host = parent;
        this.focused = focused;
        setClipToBounds(focused);
    }

    @Override
    public boolean hasDecoration() {
        // Decoration is reported for a highlight colour with non-zero alpha, for focus or for
        // scrolling, besides whatever the base class reports.
        if ((this.textHighlightColor & 0xff000000) != 0 || this.focused || this.scrolling) {
            return true;
        }
        return super.hasDecoration();
    }

    public void setFocus(boolean focused) {
        // The widget becomes its own host, so its own active state then governs scrolling.
        attachTo(focused, this);
    }

    /**
     * 获取每行高度
     */
    public int[] getLineWidths() {
        return this.lineWidths;
    }

    /**
     * 设置固定行高
     * @param width 行高
     */
    public void setMaxWidth(int width) {
        this.maxWidth = width;
    }

    /**
     * 设置自动换行
     */
    public void setAutoWrap(boolean autoWrap) {
        this.autoWrap = autoWrap;
        // Clipping is on exactly when wrapping is off, since unwrapped text keeps the widget's
        // width and can run past it.
        setClipToBounds(!autoWrap);
    }

    /**
     * 获取绘制区域文本信息
     */
    public String[] getLines() {
        return this.lines;
    }


    public boolean canScroll() {
        // Scrolling continues until the text has moved its full laid-out width left: with
        // clipWidth 120, x values above -120 still scroll.
        return this.x > (-this.clipWidth);
    }

    /**
     * 设置排列方式
     */
    public void setAlignment(int align) {
        this.alignment = align;
    }

    /**
     * 设置对齐方式
     *
     * @param gravity 对齐方式
     */
    public void setGravity(int gravity) {
        setAlignment(gravity);
        this.gravity = gravity;
        // For gravity 4 each child run on the same row is shifted by half the width of its row
        // neighbours, plus half of each earlier one and minus half of each later one; with runs
        // 40, 60 and 80 wide the middle one gets 20 - 40 = -20. Widths come from this widget's
        // paint and each sibling's first line, and the gravity is then passed down to the child.
        if (gravity == 4) {

            for (int i = 0; i < getChildCount(); i++) {
                Component tempComponent = getChild(i);
                // 根据同一行的其他文本计算居中偏移
                if (tempComponent instanceof TextWidget) {
                    TextWidget wg = (TextWidget) tempComponent;
                    wg.indent = 0;
                    for (int j = 0; j < getChildCount(); j++) {
                        if (j != i) {
                            Component sibling = getChild(j);
                            if (sibling instanceof TextWidget) {
                                TextWidget siblingText = (TextWidget) sibling;
                                if (sibling.getTop() == wg.getTop()) {
                                    if (j < i) {
                                        wg.indent = (int) (((float) wg.indent)
                                                + (this.textPaint.measureText(siblingText.getText()) / 2.0f));
                                    } else {
                                        wg.indent = (int) (((float) wg.indent)
                                                - (this.textPaint.measureText(siblingText.getText()) / 2.0f));
                                    }
                                }
                            }
                        }
                    }
                    wg.setGravity(gravity);
                }
            }
        }
    }

    @Override
    public void paintForeground(Canvas g) {
        super.paintForeground(g);
        // Draws only after a layout: lines must exist, and in rich-text mode lineParts must too.
        if (this.lines != null && (!this.wrapText || this.lineParts != null)) {
            // Non-focusable text uses textColor; focusable highlighted text uses the highlight
            // colour, else the focus colour, whichever first has non-zero alpha; otherwise the
            // paint keeps its current colour.
            if (!this.focusable) {
                this.textPaint.setColor(this.textColor);
            } else if (isHighlighted()) {
                if ((this.textHighlightColor & 0xff000000) != 0) {
                    this.textPaint.setColor(this.textHighlightColor);
                } else if ((this.focusColor & 0xff000000) != 0) {
                    this.textPaint.setColor(this.focusColor);
                }
            }

            int textY = this.padding;
            if (this.lines != null) {
                // A single line is centred vertically, except in rich-text mode with autoWrap on,
                // where it stays at the top padding.
                if (this.lines.length == 1) {
                    if (this.wrapText) {
                        if (!this.autoWrap) {
                            textY = (this.height - this.lineWidths[0]) / 2;
                        }
                    } else {
                        textY = ((this.height - DrawUtil.getTextHeight(this.textPaint)) + 1) / 2;
                    }
                }

                for (int i = 0; i < this.lines.length; i++) {
                    if (this.owner != null && this.lineWidths != null) {
                        // 跳过滚动面板可见区域外的行
                        if ((this.y + textY) - this.owner.getViewY() > this.owner.getScrollY() +
                                this.owner.getViewHeight()) {
                            // textY only grows, so once a line starts below the visible bottom
                            // every later one does too and the loop can stop.
                            break;
                        } else if ((this.y + textY) + (this.lineWidths[i] + 1) < this.owner.getScrollY()) {
                            // A line wholly above the visible top is skipped, but its height still
                            // advances textY so the following lines keep their positions.
                            if (this.wrapText) {
                                textY = textY + this.lineWidths[i] + 1;
                            } else {
                                textY = textY + (DrawUtil.getTextHeight(this.textPaint) + 1);
                            }
                            continue;
                        }
                    }
                    if (this.wrapText) {
                        int textWidth = DrawUtil.measureText(this.lines[i], this.textPaint, this.wrapText);
                        //定义对齐前的X坐标
                        int tempX = 0;
                        if (this.alignment == 4) {
                            tempX = (this.width - textWidth) / 2;
                        }
                        boolean bDrawEx = false;
                        if (!this.autoWrap && this.lineParts[i] != null && this.lineParts[i].length > 0) {
                            // An unwrapped line wider than the widget is shifted left by the
                            // overflow so its end stays visible: with width 200, a 260-pixel line
                            // after the first and alignment other than 4 starts at x - 60.
                            if (textWidth > this.width) {
                                int startX = (this.x + tempX) + (i == 0 ? this.indent : 0);
                                startX -= (textWidth - this.width);
                                DrawUtil.drawRichText(g, this.textPaint,
                                        this.lineParts[i], startX,
                                        textY, 65537,
                                        this.lineWidths[i]);
                                bDrawEx = true;
                            }
                        }
                        if (!bDrawEx) {
                            int startX = (this.x + tempX) + (i == 0 ? this.indent : 0);
                            DrawUtil.drawRichText(g, this.textPaint, this.lineParts[i], startX, textY, 65537,
                                    this.lineWidths[i]);
                        }
                        // Each rich-text line advances by its stored height plus one.
                        textY = (this.lineWidths[i] + 1) + textY;
                    } else {
                        //定义对齐前的X坐标
                        int tempX = 0;
                        // Gravity picks the anchor x, the middle for 4 and the right edge for 2,
                        // which is passed to DrawUtil together with the gravity.
                        if (this.gravity == 4) {
                            tempX = this.width / 2;
                        } else if (this.gravity == 2) {
                            tempX = this.width;
                        }
                        if (this.underlined) {
                            int startX = (i == 0 ? this.indent : 0) + (tempX + this.x);
                            DrawUtil.drawOutlinedText(g, this.textPaint, this.lines[i], startX, textY,
                                    this.foregroundColor, this.lineStart, this.gravity | 0x10000);
                        } else {
                            DrawUtil.drawAlignedText(g, this.lines[i],
                                    ((i == 0 ? this.indent : 0) + (tempX + this.x)), textY, this.gravity | 0x10000,
                                    this.textPaint);
                        }
                        textY = (DrawUtil.getTextHeight(this.textPaint) + 1) + textY;
                    }
                }
                // 文本超出宽度时滚动显示
                if (this.scrolling || this.lines.length > 0) {
                    // Scrolling stops and the offset resets unless the widget is flagged as
                    // scrolling, or it is focused with an active host and a first line wider than
                    // the widget.
                    if (!this.scrolling && (!this.focused || this.host == null || !this.host.isActive()
                            || DrawUtil.measureText(this.lines[0], this.textPaint, this.wrapText) <= this.width)) {
                        // On reset the offset returns to 0 with a delay of 8 frames before the
                        // next scroll, and a repaint is requested only if the text had moved.
                        if (this.focused) {
                            if (this.x != 0) {
                                invalidate(0, 0, this.width, this.height);
                            }
                            this.scrollDelay = 8;
                            this.x = 0;
                        }
                    } else {
                        // Each painted frame counts scrollDelay down, then moves the text left by
                        // scrollStep; once the text has moved its full width away it jumps to the
                        // right edge and re-enters. With step 6 and clipWidth 120, x goes 0, -6,
                        // ... -120 and then to the widget width. The delay stays 0 after running
                        // out, so later passes do not pause until a reset.
                        if (canScroll()) {
                            if (this.scrollDelay > 0) {
                                this.scrollDelay--;
                            } else {
                                this.x -= this.scrollStep;
                            }
                        } else {
                            this.x = getWidth();
                        }
                        invalidate(0, 0, this.width, this.height);
                    }
                }

                // Scrolling and focused text ask the renderer for another frame so the animation
                // and the reset check keep running.
                if (this.scrolling || this.focused) {
                    ScreenManager.getInstance().getRenderer().requestRedraw();
                }
            }
        }
    }

    public void setUnderline(boolean under) {
        // Sets the paint's underline flag; the underlined field is separate and selects the
        // outlined drawing path.
        this.textPaint.setUnderlineText(under);
    }
}
