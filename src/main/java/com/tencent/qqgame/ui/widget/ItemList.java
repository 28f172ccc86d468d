/*
 * Scrollable vertical list of Component items drawn in one of three styles chosen by listType.
 * Style 0 draws framed rows with an optional icon, 1 adds a check icon in a 26-pixel indent with a
 * gradient highlight, and 2 adds a radio icon with a rectangular highlight. setItems resets the
 * checked flags, the indent and the selection, and calls onScrolled, which stacks the items and
 * sets the content height. handleArrowKey moves the selection among focusable items, offers keys
 * first to a focused nested ScrollView and, on the center key, toggles the checked flag and
 * notifies the listener. Touch runs through tappedItem: onTapBottom picks a row, onTapInside
 * tracks it against touchSlop, and onTapTop finishes the press and clears it.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;
import android.view.KeyEvent;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.util.CommonUtil;
import com.tencent.qqgame.util.DrawUtil;

public class ItemList extends ScrollView {

	/**
	 * Shared by every ItemList and created empty on first use in style 2 when none is set;
	 * checkIcon works the same way for style 1.
	 */
	private static SpriteGroup radioIcon;
	
	

	/**
	 * The two half-height fills of a highlighted row run from top to middle and from middle to
	 * bottom.
	 */
	public int[] gradientColors = {
			    // top
			    0xfffff8e8,
			    // middle
			    0xfffdcd01,
			    // bottom
			    0xffffed81
	};
	private static SpriteGroup checkIcon;
	private int listType = 0;
	/**
	 * One flag per item, rebuilt by setItems to match the length of items.
	 */
	private boolean[] checked = new boolean[0];
	/**
	 * Icon frame indexes: [0] for an unchecked or unselected row, [1] for a checked or selected
	 * one.
	 */
	private int[] stateFrames = {0,1};
	private Component[] items = new Component[0];
	private SpriteGroup customIcon;
	private Component triggerTarget;
	private int selected = 0;
	private Component listener;
	private int indentX;
	private Component tappedItem;
	Component owner;

	/**
	 * Opaque white 0xFFFFFFFF turns a border off; altBorderColor starts at that value, so
	 * unselected rows have no border by default.
	 */
	public int borderColor = 0xfff2c200;
	public int altBorderColor = 0xffffffff;
	public int[] altGradientColors =null;
	public int shadowColor = 0xff000000;
	
	/**
	 * When true, moving past either end of the list jumps to the other end.
	 */
	public boolean wrap;
    @Override
    public void update() {
        super.update();

        if (items != null) {
            // Each item animates and has its dirty area merged on every update.
            for (int i = 0; i < items.length; i++) {
                items[i].update();
                flushDirty(items[i]);
            }
        }
    }
	
	/**
	 * Removes the item at index and keeps the old selection index unless it now points past the
	 * end, in which case the last item is selected. It also scrolls up by the height of the
	 * removed item, but not below 0. Example: with 5 items, index 4 and selection 4, the list
	 * keeps 4 items and selects item 3. Going through setItems resets all checked flags.
	 */
	public void beginDrag(int index) {
		int sel = getSelectedIndex();
		int sy = getScrollY() - items[index].getHeight();
		if (sy < 0) {
			sy = 0;
		}

		Component[] temp = new Component[items.length - 1];
		System.arraycopy(items, 0, temp, 0, index);

		if ((index + 1) < items.length) {
			System.arraycopy(items, index + 1, temp, index, temp.length - index);
		}

		setItems(listType, temp);

		if (getSelectedIndex() >= temp.length) {
			selectIndex(temp.length - 1);
		}

		selectIndex((sel >= temp.length) ? (temp.length - 1) : sel);
		setScrollY(sy);
	}
	public void setChecked(int index, boolean selected)

	{
		// Out-of-range indexes are ignored.
		if (checked == null || index < 0 || index >= checked.length) {
			return;
		}

		// In every style but 2, checking one item clears the others, so at most one item stays
		// checked; style 2 allows several.
		if (selected && (listType != 2)) {
			for (int t = 0; t < checked.length; t++) {
				checked[t] = false;
			}
		}

		checked[index] = selected;
	}

	public void setItems(int listType, Component[] items) 
	{
		if (items == null) 
		{
			items = new Component[0];
		}

		if (items.length > 0) 
		{
			// Key scrolling steps by the first item's height.
			setKeyScrollStepY(items[0].getHeight());
		}

		// A negative listType keeps the previous style but still sets the indent to 26.
		if (listType == 0) 
		{
			indentX = 0;
		} 
		else 
		{
			indentX = 26;
		}
		boolean[] temp = new boolean[items.length];
		// 默认选择第0项
		if (listType == 1 && temp.length > 0) 
		{
			temp[0] = true;
		}
		this.checked = temp;
		this.items = items;
		if (listType >= 0) 
		{
			this.listType = listType;
		}
		// Items are laid out before the selection and scroll are reset; if no item is focusable,
		// selectIndex ignores -1 and selected keeps its old value.
		onScrolled();
		selectIndex(findFirstSelectable());
		setScrollY(0);
		this.invalidate(0, 0, width, height);
	}

	@Override
	public void paint(Canvas canvas)
	{
		super.paint(canvas);
		// 2: save the clip only
		canvas.save(2);
		// Rows partly scrolled out of view are cut at its edges, and only rows that cross the view
		// are drawn.
		canvas.clipRect(getViewX(), getViewY(), getViewX()+getUsableWidth(), getViewY()+getViewHeight());
		
		Component[] temp = items;
		for (int i = 0; i < temp.length; i++) 
		{
			Component item = temp[i];
			if (item.intersects(getViewX(), getViewY(), getUsableWidth(), getViewHeight())) 
			{
				// A row is drawn highlighted only when it is the selected index and both the list
				// and the item are highlighted.
				drawItem(canvas, item, ((i == selected) && this.isHighlighted() && (item.isHighlighted())),i);
			}
		}
		canvas.restore();
	}

	public void drawItem(Canvas canvas, Component item, boolean selected,int index)
	{
		int y = item.getY();
		// The selected parameter carries the highlight state; isChecked is the separate checked
		// flag.
		boolean isChecked = checked[index];
		
		int x = getViewX();
		int w = getUsableWidth()-1;
         
		switch (listType) 
		{
		case 0: {
			drawFrame(canvas, item, selected, w, x,y);

			SpriteGroup icon = customIcon;

			// Style 0 gives only focusable rows the icon and picks its frame from the highlight,
			// not from the checked flag.
			if (icon != null && item.focusable) 
			{
				int h = icon.getHeight();
				icon.setPosition(x + 2, ((item.getHeight() - h) + 1) / 2 + y);

				if (selected) 
				{
					icon.setCurrentIndex(stateFrames[1]);
				} 
				else 
				{
					icon.setCurrentIndex(stateFrames[0]);
				}

				icon.draw(canvas);
			}
		}
			break;

		case 1: 
		{
			if (selected) {
				// The highlight is the item width plus 8, capped at the usable width: an item 150
				// wide with w 120 gives 120.
				int width = item.getWidth() + 8;

				if (width > w) {
					width = w;
				}

				if (gradientColors != null) {
					DrawUtil.fillGradientRect(canvas, textPaint, x + indentX, y, width, item.getHeight()/2,
						gradientColors[0], gradientColors[1], true);
					DrawUtil.fillGradientRect(canvas,textPaint, x + indentX, y + item.getHeight()/2, width, item.getHeight()/2,
						gradientColors[1], gradientColors[2], true);
				}

				if (borderColor != 0xFFFFFFFF) {
					
					textPaint.setColor(borderColor);
					DrawUtil.strokeRoundRect(canvas, textPaint, x + indentX, y, width, item.getHeight()-1, 4, 4);
				}
			}

			SpriteGroup icon = checkIcon;
			if(icon == null){
			    checkIcon = new SpriteGroup();
			    icon = checkIcon;
			}
			if (customIcon != null) 
				icon = customIcon;

			int width = icon.getWidth();
			int height = icon.getHeight();

			// Centers the icon in the indent: indent 26 and icon width 16 put it at x + 5.
			icon.setPosition(x + ((indentX - width) / 2), y + ((item.getHeight() - height) + 1) / 2);

			if (isChecked) 
			{
				icon.setCurrentIndex(stateFrames[1]);
			} 
			else 
			{
				icon.setCurrentIndex(stateFrames[0]);
			}

			icon.draw(canvas);
		}
			break;

		case 2: 
		{			
			SpriteGroup icon=radioIcon;
			if(icon==null)
			{
				radioIcon=new SpriteGroup();
				icon=radioIcon;
			}
			
			if (customIcon != null) 
			{
				icon = customIcon;
			}

			int width = icon.getWidth();
			int height = icon.getHeight();
			icon.setPosition((x + ((indentX - width) / 2)), y + ((item.getHeight() - height - 1) / 2));

			if (isChecked) 
			{
				icon.setCurrentIndex(stateFrames[1]);
			} 
			else 
			{
				icon.setCurrentIndex(stateFrames[0]);
			}

			icon.draw(canvas);

			if (selected) {
				// The highlight width is sideWidth plus the usable width minus x minus 1, stroked
				// as two nested rectangles one pixel apart.
				width = sideWidth + getUsableWidth() - x - 1;
				
				textPaint.setColor(0xfff2c200);
				
				DrawUtil.strokeRect(canvas, textPaint,
								x + 1, y + 1, width - 2,
								item.getHeight() - 1 - 2);
				DrawUtil.strokeRect(canvas, textPaint, x, y, width, item.getHeight() - 1);
			}
		}
			break;
		}

		// The item is drawn last, on top of its frame and icon.
		item.draw(canvas);
	}

	public void drawFrame(Canvas canvas, Component item, boolean selected, int width,int x, int y)
	{
	
		// Nested ItemList rows always take the alternate, unselected look, even when highlighted.
		if (!selected || (item instanceof ItemList)) 
		{
			// A null altGradientColors leaves unselected rows unfilled.
			if (altGradientColors != null) {

				DrawUtil.fillGradientRect(canvas, textPaint,x + 2, y+ 2, width - 3, item.getHeight()/2-1,
							altGradientColors[0], altGradientColors[1], true);
				
				DrawUtil.fillGradientRect(canvas, textPaint, x + 2, y + item.getHeight()/2, width - 3,
						item.getHeight()/2-1,altGradientColors[1], altGradientColors[2], true);
			}

			if (altBorderColor != 0xFFFFFFFF) {
				
				textPaint.setColor(altBorderColor);
				DrawUtil.strokeRoundRect(canvas, textPaint, x + 1, y + 1, width - 2,
							item.getHeight() - 1 - 2, 6, 6);
				DrawUtil.strokeRoundRect(canvas, textPaint, x, y, width,
							item.getHeight() - 1, 6, 6);
			}

		} else {

			if (gradientColors != null) {

				DrawUtil.fillGradientRect(canvas, textPaint, x, y + 2, width - 3, item.getHeight()/2-1,
							gradientColors[0], gradientColors[1], true);
				
				DrawUtil.fillGradientRect(canvas, textPaint, x, y + item.getHeight()/2, width - 3, item.getHeight()/2-1,
							gradientColors[1], gradientColors[2], true);
			}

			if (borderColor != 0xFFFFFFFF) {
				
				textPaint.setColor(borderColor);
				DrawUtil.strokeRoundRect(canvas, textPaint, x + 1, y + 1, width - 2, item.getHeight() - 1 - 2, 6, 6);
				DrawUtil.strokeRoundRect(canvas, textPaint, x, y, width, item.getHeight() - 1, 6, 6);
			}
		}
	}

	@Override
	public boolean notifyListener(Object h, Component source) 
	{
		// A notification from triggerTarget acts as a center key press on the selected row.
		if ((triggerTarget != null) && (triggerTarget == h)) 
		{
			handleArrowKey(KeyEvent.KEYCODE_DPAD_CENTER);
			return true;
		}

		return super.notifyListener(h, source);
	}

	public Component[] getItems() 
	{
		return items;
	}

	@Override
	public void onScrolled() 
	{
		setSize(width, height);

		// x starts past the side margin and, for styles 1 and 2, past the icon indent.
		int x = getViewX() + sideWidth;

		if ((listType == 1) || (listType == 2))
			x += indentX;

		int y = getViewY() - getScrollY();
		int pad = 0;

		for (int i = 0; i < items.length; i++)
		{
			Component item = items[i];

			// An item that already sits at a positive x sets the x for itself and every item after
			// it.
			if (item.getX() > 0) 
			{
				x = item.getX();
			}

			// Rows are stacked with the scroll applied: view y 0, scroll 10 and heights 30 and 40
			// put rows at -10 and 20, and the content height is 70.
			item.setLocation(x, y+pad);
			pad += item.height;
		}

		setContentHeight(pad);
	}

	@Override
	public final Component getFocusedChild() 
	{
		return (selected >= 0 && selected < items.length) ? items[selected]	: null;
	}

	public int getSelectedIndex() 
	{
		// An empty list reports -1, whatever selected holds.
		return items.length > 0 ? selected : -1;
	}

	public void selectIndex(int index) 
	{
		// Negative indexes and empty lists are ignored; an index past the end is stored but
		// selects no item.
		if (index < 0 || items.length <= 0)
			return;
		
		// Reselecting the item that is already selected does nothing.
		if ((selected == index) && 
				((selected < items.length) && items[selected].isSelected()))
		{
			return;
		}

		Component old = null;
		if (selected >= 0 && selected < items.length)
		{
			items[selected].setSelected(false);
			old = items[selected];
		}
		selected = index;
		Component now = null;
		if (selected >= 0 && selected < items.length)
		{
			items[selected].setSelected(true);
			now = items[selected];
		}

		// forwardEvent runs only when the selected component actually changes.
		if (old != now) 
		{
			forwardEvent(old, now);
		}
	}

	@Override
	public void releaseCapture(Component c) {
        super.releaseCapture(c);

        // When a nested ItemList is released, its own tapped item is released too and this list's
        // tapped row is deactivated.
        if(c instanceof ItemList)
        {
        	ItemList t=(ItemList)c;
        	if(t != null)
        	{
        		t.releaseCapture(t.tappedItem);
        		if(tappedItem !=null)
        			tappedItem.setActive(false);
        		tappedItem=null;
        	}
        }

    }
 
	public int findNextSelectable() {
		// Searches after the current selection; with wrap it restarts at 0 and can return the
		// current index when that is the only focusable item.
		for (int i = selected + 1; i < items.length; i++) {
			if (i >= 0 && i < items.length && items[i].focusable)
				return i;
		}

		if (wrap) {
			for (int i = 0; i < items.length; i++) {
				if (i >= 0 && i < items.length && items[i].focusable)
					return i;
			}
		}

		return -1;
	}

	@Override
	public boolean handleArrowKey(int op) {
	    Component focused = getFocusedChild();
	    // A focused nested ScrollView gets the key first; if it uses the key, this list only
	    // scrolls by the child's key step so that the child's focused item stays in view.
	    if (focused instanceof ScrollView && ((ScrollView)focused).handleArrowKey(op)) {
	        Component item = focused.getFocusedChild();

	        if (item != null)
	        switch (op) {
	        case KeyEvent.KEYCODE_DPAD_UP: {
                int y = focused.getY() + item.getY();

                if (y < getViewY()) {
                    ScrollView l = (ScrollView) focused;
                    int sy = getScrollY() - l.getKeyScrollStepY();
                    setScrollY(sy);

                }
            }
	            break;
	        case KeyEvent.KEYCODE_DPAD_DOWN: {
                int y = focused.getY() + item.getY();

                if ((y + item.getHeight()) > (getViewY() + getViewHeight())) {
                    ScrollView l = (ScrollView) focused;
                    int sy = getScrollY() + l.getKeyScrollStepY();
                    setScrollY(sy);

                }
            }
	            break;
	        }
	        return true;
	    }
        else
        {
            Component f = getFocusedChild();

            if (f != null) 
            {
                // If the focused row sticks out of the view in the key's direction, the key
                // scrolls the view instead of moving the selection.
                if (op == KeyEvent.KEYCODE_DPAD_UP && f.getY() < getViewY()) {
                    return super.handleArrowKey(op);
                }
                    
                if (op == KeyEvent.KEYCODE_DPAD_DOWN
                        && (f.getY() + f.getHeight()) > (getViewY() + getViewHeight()))
                {
                    return super.handleArrowKey(op);
                }
            }

            switch (op) 
            {
            
            case KeyEvent.KEYCODE_DPAD_UP:
            {
                int s = findPrevSelectable();
                if (s != -1) 
                {
                    selectIndex(s);
                    Component f2 = items[selected];

                    s = findPrevSelectable();

                    // When the newly selected row lies above the view, execution falls through to
                    // super after the switch, which scrolls it into sight.
                    if (f2.getY() < getViewY()) 
                    {
                        break;
                    }
                    return true;
                }

                if (wrap)
                {
                    selectIndex(findLastSelectable());
                    // Wrapping to the bottom scrolls to the end: content height 500 and view
                    // height 200 give a scroll of 300.
                    int sy = getContentHeight() - getViewHeight();
                    setScrollY(sy);
                    return true;
                }

            }
            break;

            case KeyEvent.KEYCODE_DPAD_DOWN: 
            {
                int s = findNextSelectable();
                if (s != -1) {
                    selectIndex(s);
                    Component f2 = items[selected];
                    s = findNextSelectable();
                    if ((f2.getY() + f2.getHeight()) > (getViewY() + getViewHeight())) {
                        break;
                    }
                    return true;
                }

                if (wrap) {
                    selectIndex(findFirstSelectable());
                    setScrollY(0);
                    return true;
                }
            }
            break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
            {
                int sel = selected;

                // Outside style 2 all flags are cleared before the toggle, so the selected row
                // always ends up checked: [true, false] with selection 0 clears to [false, false]
                // and toggles back to [true, false].
                if (listType != 2) {
                    for (int t = 0; t < checked.length; t++) {
                        checked[t] = false;
                    }
                }

                if ((sel >= 0) && sel < checked.length)
                {
                    checked[sel] = !checked[sel];
                    Component l = listener;

                    // Without a listener the list notifies itself, which reaches notifyListener
                    // above; the source is owner when one is set.
                    if (l == null){
                        l = this;
                    }
                    if(items!=null && items.length>0 && items[sel]!=null && items[sel].focusable)
                        l.notifyListener(items[sel], owner==null?this:owner);
                }
                return true;
            }
            
            }

            return super.handleArrowKey(op);        
        }
	}

	public int findPrevSelectable() 
	{
		for (int i = selected - 1; i >= 0; i--) 
		{
			if (i < items.length && items[i].focusable)
				return i;
		}

		if (wrap) 
		{
			for (int i = items.length - 1; i >= 0; i--) 
			{
				if (i < items.length && items[i].focusable)
					return i;
			}
		}
		return -1;
	}

	@Override
	public final void focusChild(Object c) 
	{
		// Components that are not in the list are ignored.
		int i = CommonUtil.indexOf(c, items);
		if (i != -1) 
		{
			selectIndex(i);
		}
	}

	public int findFirstSelectable() 
	{
		for (int i = 0; i < items.length; i++)
		{
			if (items[i].focusable)
				return i;
		}
		return -1;
	}

	public int findLastSelectable() 
	{
		for (int i = items.length - 1; i >= 0; i--) 
		{
			if (items[i].focusable)
				return i;
		}

		return -1;
	}
	
	@Override
	public boolean onTapTop(int label, int y) 
	{
		if (super.onTapTop(label, y))
			return true;
		
		boolean consumed = false;
        
		Component item = tappedItem;
		if (item != null) {
			y -= this.getScrollY();
			item.finishPress(label - item.getX(), y
					- item.getY());

			// The center action fires only when the released row is focusable, still highlighted
			// and crossed by the horizontal line at y.
			if (item.focusable&&item.isHighlighted()&& item.focusable&&item.intersects(getViewX(), y, getUsableWidth(), 0)) {

				consumed = handleArrowKey(KeyEvent.KEYCODE_DPAD_CENTER);
			}

			item.setActive(false);
			invalidate(0, item.y, width, item.height);
		}

		// tappedItem is cleared on every release, whether or not the tap was consumed.
		tappedItem = null;

		return consumed;
	}

	@Override
	public boolean onTapBottom(int label, int y) 
	{
		if (super.onTapBottom(label, y))
			return true;

		if (items != null) 
		{
			y -= this.getScrollY();

			for (int i = 0; i < items.length; i++) {
				Component item = items[i];

				// The first focusable row crossed by the line at y is selected, kept as tappedItem
				// and shown active, and its handleNearbyTouch result is returned.
				if (item.focusable
						&& item.intersects(getViewX(), y,
								getUsableWidth() + 0, 0)) {
					selectIndex(i);

					tappedItem = item;
					item.setActive(true);
					invalidate(0, item.y, width, item.height);

					return item.handleNearbyTouch(label- item.getX(), y- item.getY());
				}
			}
		}

		return false;
	}
	@Override
	public boolean onTapInside(int x, int y) {
		if (super.onTapInside(x, y)) {
			return true;
		}

		if (tappedItem != null) {
			y -= this.getScrollY();

			// The row goes inactive when a square of side twice touchSlop around the point misses
			// it, and active again once the point is back over it: touchSlop 8 gives a 16-pixel
			// square.
			if (tappedItem.focusable&& (!tappedItem.intersects(x - touchSlop, y - touchSlop,
					touchSlop << 1, touchSlop << 1))) {
				tappedItem.setActive(false);
			} else if (tappedItem.focusable){
				tappedItem.setActive(true);
			}

			invalidate(0, tappedItem.y, width, tappedItem.height);
			tappedItem.dragCaptured(x - tappedItem.getX(), y - tappedItem.getY());
		}
		return false;
	}
}
