/*
 * Draws a string with sprite glyphs from a MovingClip: the character at index i of charMap uses
 * glyph id glyphIds[i]. setText sizes the widget to the summed widths of the glyphs and to the
 * height of the first glyph. paintForeground then draws the glyphs left to right from the widget's
 * origin. Characters not found in charMap are skipped by both.
 */
package com.tencent.qqgame.ui.widget;

import android.graphics.Canvas;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.SpriteGroup;

public class GlyphText extends TextWidget{

	private MovingClip font=null;
	private String charMap=null;
	private int[] glyphIds=null;
	private String text;
	
	public GlyphText(String map,MovingClip f,int[] id)
	{
		// Throws unless all three arguments are given, the id array is not empty and the map and
		// id lengths match one to one.
		if(map!=null && f!=null && id!=null && id.length!=0 && map.length()==id.length)
		{
			charMap=map;
			font=f;
			glyphIds=id;
		}
		else
		{
			throw new RuntimeException("parameter error!");
		}
		
	}
	/**
	 * Linear search that returns the first matching index, or -1 for an unmapped character.
	 */
	private int indexOfChar(char c)
	{
		int len=charMap.length();
		for(int i =0;i<len;i++)
		{
			if(charMap.charAt(i)==c)
			{
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public String getText()
	{
		return text;
	}
	
	@Override
	public void setText(String str)
	{
		if(str==null)
		{
			// A null text is ignored, so the previous text and size stay.
			return;
		}
		text=null;
		text=str;
		int width=0;
		for(int i=0;i<str.length();i++)
		{
			int j=indexOfChar(str.charAt(i));
			if(j>=0)
			{
				width+=font.getSprite(glyphIds[j]).getWidth();

			}
		}
		// The height comes from the first glyph even when the string is empty or has no mapped
		// characters.
		int height=font.getSprite(glyphIds[0]).getHeight();
		setSize(width,height);
	}
	
	
	@Override
	public void paintForeground(Canvas canvas) 
	{
		super.paintForeground(canvas);
		if(text==null)
		{
			return;
		}
		int len=text.length();
		int offsetX=0;
		int offsetY=0;
		for(int i=0;i<len;i++)
		{
			int j=indexOfChar(text.charAt(i));
			if(j>=0)
			{
				SpriteGroup image=font.getSprite(glyphIds[j]);
				image.setPosition(offsetX,offsetY);
				offsetX+=image.getWidth();
				image.draw(canvas);
			}
		}
		
	}

}
