/*
 * Wraps Canvas calls so widget code keeps J2ME-style arguments. The rectangle helpers set the
 * paint's style themselves. Measuring and drawing split a line into text runs and emoji codes with
 * splitEmojiText, and drawRichText places each part using SpriteBank's shared images and sizes.
 * Several helpers change the paint's style, colour or shader, so callers set what they need before
 * each call.
 */
package com.tencent.qqgame.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.util.Vector;

/**
 * Drawing helpers in the widgets' terms: outlines span x..x+w like J2ME's drawRect, arcs are
 * diameters, and a text anchor is a gravity (1 left, 2 right, 4 centre) with 0x10000 for a y at the
 * top of the text. Text may hold emoji codes: "/" and a name of SpriteBank.EMOJI_NAMES.
 */
public class DrawUtil {

	public static void fillRect(Canvas g, Paint p, int x, int y, int w, int h) {
		p.setStyle(Paint.Style.FILL);
		g.drawRect(x, y, x + w, y + h, p);
	}

	public static void strokeRect(Canvas g, Paint p, int x, int y, int w, int h) {
		p.setStyle(Paint.Style.STROKE);
		// The half-pixel shift puts a 1-pixel stroke on whole pixels; afterwards the style is left
		// at FILL, not restored to what it was.
		g.drawRect(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f, p);
		p.setStyle(Paint.Style.FILL);
	}

	public static void fillRoundRect(Canvas g, Paint p, int x, int y, int w, int h, int arcW, int arcH) {
		p.setStyle(Paint.Style.FILL);
		// Android takes corner radii, so a 10-wide arc becomes radius 5.
		g.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, p);
	}

	public static void strokeRoundRect(Canvas g, Paint p, int x, int y, int w, int h, int arcW, int arcH) {
		p.setStyle(Paint.Style.STROKE);
		g.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f), arcW / 2f, arcH / 2f, p);
		p.setStyle(Paint.Style.FILL);
	}

	public static void fillGradientRect(Canvas g, Paint p, int x, int y, int w, int h, int colorFrom, int colorTo,
			boolean vertical) {
		Shader old = p.getShader();
		// A vertical gradient runs from the top edge to the bottom, otherwise from left to right;
		// CLAMP holds the end colours outside it.
		p.setShader(new LinearGradient(x, y, vertical ? x : x + w, vertical ? y + h : y, colorFrom, colorTo,
				Shader.TileMode.CLAMP));
		fillRect(g, p, x, y, w, h);
		// Putting the old shader back keeps the gradient off later draws with this paint.
		p.setShader(old);
	}

	/** An outline whose corners are cut by cornerW x cornerH. */
	public static void drawCornerFrame(Canvas g, Paint p, int x, int y, int w, int h, int cornerW, int cornerH) {
		// With x 0, w 100 and cornerW 5, the top edge runs from 5 to 95, leaving the corners open.
		g.drawLine(x + cornerW, y, x + w - cornerW, y, p);
		g.drawLine(x + cornerW, y + h, x + w - cornerW, y + h, p);
		g.drawLine(x, y + cornerH, x, y + h - cornerH, p);
		g.drawLine(x + w, y + cornerH, x + w, y + h - cornerH, p);
	}

	public static int getTextHeight(Paint p) {
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		// Ascent is negative, so ascent -12 and descent 3 give 15.
		return fm.descent - fm.ascent;
	}

	public static int getTextLineHeight(String line, Paint p, boolean emoji) {
		int h = getTextHeight(p);
		if (emoji && line != null && splitEmojiText(line).length > 1) {
			return Math.max(h, SpriteBank.emojiSize);
		}
		return h;
	}

	public static int measureText(String text, Paint p, boolean emoji) {
		if (text == null) {
			return 0;
		}
		if (!emoji) {
			return (int) p.measureText(text);
		}
		int w = 0;
		String[] parts = splitEmojiText(text);
		for (int i = 0; i < parts.length; i++) {
			// An emoji code counts SpriteBank.emojiAdvance, not its image width, matching the step
			// drawRichText takes.
			w += emojiIndex(parts[i]) >= 0 ? SpriteBank.emojiAdvance : (int) p.measureText(parts[i]);
		}
		return w;
	}

	/** The runs of plain text and the emoji codes ("/name") of a line, in order. */
	public static String[] splitEmojiText(String text) {
		Vector parts = new Vector();
		int start = 0;
		for (int i = 0; i < text.length(); i++) {
			// indexOfAny gives an index into EMOJI_NAMES or a negative value; the found name's
			// length sets where the code ends.
			int index = text.charAt(i) == '/' ? CommonUtil.indexOfAny(text, i + 1, SpriteBank.EMOJI_NAMES) : -1;
			if (index >= 0) {
				if (i > start) {
					parts.addElement(text.substring(start, i));
				}
				// For "hi/05x" with "05" found at the slash: "hi" is added, then "/05", and i
				// jumps to the code's last character so the loop resumes after it. The tail "x" is
				// added below.
				start = i + 1 + SpriteBank.EMOJI_NAMES[index].length();
				parts.addElement(text.substring(i, start));
				i = start - 1;
			}
		}
		// An empty text still gives one empty part, so the result is never empty.
		if (start < text.length() || parts.isEmpty()) {
			parts.addElement(text.substring(start));
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	private static int emojiIndex(String part) {
		// Only a whole part equal to "/" plus a name counts; plain text and a lone "/" give -1.
		if (part.length() > 1 && part.charAt(0) == '/') {
			for (int i = 0; i < SpriteBank.EMOJI_NAMES.length; i++) {
				if (part.substring(1).equals(SpriteBank.EMOJI_NAMES[i])) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Draws the parts from x; text is set on the line's bottom, emoji images stand on it. */
	public static void drawRichText(Canvas g, Paint p, String[] parts, int x, int y, int anchor, int lineHeight) {
		if (parts == null) {
			return;
		}
		// Every part shares this bottom edge, so images of any height stand on the same line as
		// the text.
		int bottom = y + lineHeight;
		for (int i = 0; i < parts.length; i++) {
			int index = emojiIndex(parts[i]);
			Bitmap image = index >= 0 ? SpriteBank.images[index] : null;
			if (image != null) {
				g.drawBitmap(image, x, bottom - image.getHeight(), p);
				x += SpriteBank.emojiAdvance;
			} else {
				// An emoji whose image is not loaded is drawn as its code text.
				drawAlignedText(g, parts[i], x, bottom - getTextHeight(p), anchor, p);
				x += (int) p.measureText(parts[i]);
			}
		}
	}

	public static void drawOutlinedText(Canvas g, Paint p, String text, int x, int y, int color, int outlineColor,
			int anchor) {
		// Draws four one-pixel offsets in the outline colour, then the text on top; the paint
		// keeps color afterwards.
		p.setColor(outlineColor);
		drawAlignedText(g, text, x - 1, y, anchor, p);
		drawAlignedText(g, text, x + 1, y, anchor, p);
		drawAlignedText(g, text, x, y - 1, anchor, p);
		drawAlignedText(g, text, x, y + 1, anchor, p);
		p.setColor(color);
		drawAlignedText(g, text, x, y, anchor, p);
	}

	public static void drawAlignedText(Canvas g, String text, int x, int y, int anchor, Paint p) {
		if (text == null) {
			return;
		}
		int gravity = anchor & 0xFFFF;
		// Gravity 4 centres the text on x, and 2 puts its right end at x; 1 or any other value
		// leaves x as the left edge.
		if (gravity == 4) {
			x -= (int) p.measureText(text) / 2;
		} else if (gravity == 2) {
			x -= (int) p.measureText(text);
		}
		if ((anchor & 0x10000) != 0) {
			// Ascent is negative, so this moves y down to the baseline: y 10 with ascent -12 draws
			// at 22.
			y -= p.getFontMetricsInt().ascent;
		}
		g.drawText(text, x, y, p);
	}
}
