/*
 * Static emoji tables shared by DrawUtil, with the class's own instance fields for the clip and
 * frame numbers.
 */
package com.tencent.qqgame.util;

import android.graphics.Bitmap;

import com.tencent.qqgame.ui.widget.ToolBar;

/**
 * The 54 emoji: the codes that follow "/" in chat text, their images (frames baseName.. of clip
 * clipIndex of the chat pack) and their size, shared by every text that shows them.
 */
public class SpriteBank extends ToolBar {
	public static final String[] EMOJI_NAMES = new String[54];
	/**
	 * Entries stay null until loaded, and drawRichText then shows the code as text.
	 */
	public static Bitmap[] images = new Bitmap[54];
	public static int emojiAdvance;
	public static int emojiSize;

	static {
		for (int i = 0; i < EMOJI_NAMES.length; i++) {
			// Names are zero-padded to two digits, "00" to "53".
			EMOJI_NAMES[i] = (i < 10 ? "0" : "") + i;
		}
	}

	protected int clipIndex = 0;
	protected int baseName = 0;
}
