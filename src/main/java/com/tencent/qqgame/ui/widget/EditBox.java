/*
 * Single-line text input that shows its text through the inherited text layout or, once
 * setGlyphText has run, through a GlyphText sprite layout. In that glyph mode, inputMode 2 masks
 * the text with asterisks and the icon sprite is drawn in place of the cursor. setText keeps the
 * old text, applies the new one and tells changeListener when the two differ. commitText builds
 * its SoftKeyboard only on the first call and shows it on every call, so setDropdown and
 * setBackground take effect only if called before that first commitText.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.util.DrawUtil;

public class EditBox extends TextFieldWidget
{
	private SpriteGroup  icon;
	private SoftKeyboard caret;
	private KeyboardListener dropdown;
	private int mode;
	private Component background;
	private boolean imageMode;
	
	// 告诉输入框 什么组件改变了
	private Component changeListener;
	private Component focusListener;

	public EditBox(String text, int mode, int maskDelay)
	{
		inputMode = mode;
		this.maskDelay = maskDelay;
		getLayout().setAutoWrap(false);
		setFocused(true);
		// Height is one text line plus 6 pixels of padding.
		setSize(210,DrawUtil.getTextHeight(textPaint)+6);
		// inputMode 1 and 2 give keyboard mode 0 and any other value gives 3; commitText passes
		// this mode to the SoftKeyboard.
		if (inputMode == 1 || inputMode == 2) {
			this.mode = 0;
		}
		else {
			this.mode = 3;
		}
		setText(text);
		readOnly = false;
	}

	private boolean isOverflowing()
	{
		return layout.getWidth() < layout.clipWidth;
	}

	@Override
	public void update()
	{
		super.update();

		if (icon != null) 
		{
			icon.update();
			flushDirty(icon);
			// The icon animates every frame, so its area is redrawn on each update.
			invalidate(icon.x, icon.y, icon.width, icon.height);
		}
	}

	public void beginDrag(int op)
	{
		mode = op;
	}

	public void setIcon(SpriteGroup icon)
	{
		this.icon = icon;
	}

	public void setDropdown(KeyboardListener dropdown)
	{
		this.dropdown = dropdown;
	}
	
	@Override
	public void setText(String str) 
	{
		// Old text, read before the new text is applied, so the check at the end compares old
		// against new.
		String nt = null;

		if (!isImageMode()) 
		{
			nt = getText();
			super.setText(str);

			if (isOverflowing()) 
			{
				// Example: layout width 100 and clipWidth 150 make isOverflowing true and give x =
				// -50.
				layout.setX(layout.getWidth() - layout.clipWidth);
				layout.scrolling = true;
			}
			else 
			{
				layout.setX(0);
				layout.scrolling = false;
			}


		}
		else 
		{
			nt = layout.getText();
			setTextInternal(str, false);
		}

		// The listener gets the old text and only hears of a real change; a null old or new text
		// never notifies.
		if ((changeListener != null) && (str != null) && (nt != null) && !nt.equals(str)) 
		{
			changeListener.notifyListener(nt, this);
		}
	}

	public void setGlyphText(String map, MovingClip font, int[] glyph) 
	{
		if (layout != null) 
		{
			removeChild(layout);
		}

		// The flag is set before the new layout is added, so every later setText and
		// setTextInternal call takes the glyph path; the new layout holds no text until the next
		// setText.
		imageMode = true;
		layout = new GlyphText(map, font, glyph);
		addChild(layout);
	}

	@Override
	public void setTextInternal(String str, boolean notify) 
	{
		if (!isImageMode()) 
		{
			super.setTextInternal(str, notify);

			TextWidget lh = getLayout();
			// Centers the layout vertically: height 30 and layout height 17 give y = (13 + 1) / 2
			// = 7.
			lh.setLocation(lh.getX(), ((height - lh.getHeight()) + 1) / 2);
		}
		else 
		{
			// The raw text is stored while only the layout gets the masked form, so in mode 2
			// "abc" is shown as "***".
			text = str;

			if (inputMode == 2) 
			{
				String  temp = "";
				for (int i = 0; i < str.length(); i++)
				{	
					temp+= "*";
				}
				str = temp;	
			}

			layout.setText(str);
		}
	}

	@Override
	public void commitText()
	{
		super.commitText();

		if (caret == null)
		{
			// Created once; later calls only show it again, so mode, background and dropdown are
			// fixed by this first call.
			caret = new SoftKeyboard(this, mode);

			if (background == null) 
			{
				background = new Component();
				background.copyBounds(this);
				// The default target copies this box's bounds and is 20 pixels taller.
				background.height = height + 20;
			}

			caret.setTarget(background);
			caret.setListener(getDropdown());
		}

		caret.show();
	}

	public void hideCaret()
	{
		if (caret != null)
			caret.hide();
	}

	public boolean isImageMode()
	{
		return imageMode;
	}

	@Override
	public int getCursorX() 
	{
		int cx;

		if (!isImageMode()) 
		{
			cx = super.getCursorX();
		}
		else 
		{

			cx = layout.getX() + layout.getWidth();

			// Clamps the cursor to the right inner edge: width 210 and paddingX 4 cap it at 204.
			if (cx > width - paddingX - 2) 
			{
				cx = width - paddingX - 2;
			}

		}

		return cx;
	}

	public SoftKeyboard getCaret()
	{
		return caret;
	}

	public KeyboardListener getDropdown()
	{
		return dropdown;
	}

	@Override
	protected void drawCursor(Canvas canvas) 
	{
		if (isImageMode()) 
		{
			// In glyph mode the icon sprite is the cursor; with no icon, no cursor is drawn.
			if (icon != null) 
			{
				int cx = getCursorX();
				int cy = getCursorY();
				icon.setLocation(cx, cy);
				icon.draw(canvas);
			}
		}
		else 
		{
			super.drawCursor(canvas);
		}
	}

	public void setBackground(Component c)
	{
		background = c;
	}

	// 告诉输入框 什么组件改变了
	public void setChangeListener(Component c) {
		changeListener = c;
	}

	public void setFocusListener(Component c) 
	{
		focusListener = c;
	}
}
