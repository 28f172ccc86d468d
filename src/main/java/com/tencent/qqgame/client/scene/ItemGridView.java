package com.tencent.qqgame.client.scene;

import android.graphics.Rect;
import android.view.ViewConfiguration;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteHolder;
import com.tencent.qqgame.util.SpriteBank;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.TableWidget;

import java.lang.reflect.Array;

/**
 * Grid of 54 selectable cells, each a frame of one clip, filling SpriteBank's shared image cache
 * as it goes.
 */
public class ItemGridView extends SpriteBank {
  private TableWidget container;
  
  private int columns;
  
  private int rows;
  
  /**
   * Returns "/" plus data slot 0 of the focused cell (the name set in the constructor), or an
   * empty string when no cell has focus.
   */
  public String getPath() {
    String str = "";
    if (getContainer() != null) {
      Component component = getContainer().getFocusedChild();
      if (component != null)
        str = String.valueOf("/") + (String)component.getData(0); 
    } 
    return str;
  }
  
  public TableWidget getContainer() {
    return this.container;
  }
  
  public ItemGridView(PakFile paramPakFile, Rect paramRect) {
    int i;
    MovingClip movingClip;
    this.container = new TableWidget();
    setBarSize(0, 0);
    setBarSize(0, 0);
    setLocation(paramRect.left, paramRect.top);
    setSize(paramRect.width(), paramRect.height());
    getContainer().setBarSize(0, 0);
    getContainer().setSize(paramRect.width(), paramRect.height());
    // Cell gaps are half the touch slop in both directions.
    getContainer().cellSpacingY = ViewConfiguration.getTouchSlop() >> 1;
    getContainer().cellSpacingX = ViewConfiguration.getTouchSlop() >> 1;
    movingClip = (MovingClip)paramPakFile.get(5, clipIndex);
    // For example, width 300, spacing 4 and frame width 44 give (300 - 4) / (4 + 44) = 6 columns.
    // The width must fit at least one cell, or columns is 0 and the next division fails.
    this
      .columns = (width - (getContainer()).cellSpacingX) / ((getContainer()).cellSpacingX + movingClip.getSprite(baseName).getCurrentWidth());
    // 54 cells, spread over as many rows as needed
    if (54 % this.columns == 0) {
      // Six columns gives exactly 9 rows, while 8 columns gives 6 full rows plus one partial row,
      // so 7.
      this.rows = 54 / this.columns;
    } else {
      this.rows = 54 / this.columns + 1;
    } 
    int[] arrayOfInt = new int[2];
    arrayOfInt[0] = this.rows;
    arrayOfInt[1] = this.columns;
    SpriteHolder[][] arrayOfSpriteHolder = (SpriteHolder[][])Array.newInstance(SpriteHolder.class, arrayOfInt);
    SpriteBank.emojiAdvance = movingClip.getSprite(baseName).getWidth();
    SpriteBank.emojiSize = movingClip.getSprite(baseName).getHeight();
    for (byte b = 0; b < this.rows; b++) {
      for (byte b1 = 0; b1 < this.columns; b1++) {
        i = this.columns * b + b1;
        // The last row may be partial, and its cells past index 53 stay null.
        if (i >= 54)
          break; 
        arrayOfSpriteHolder[b][b1] = movingClip.getSprite(baseName + i).createHolder(true);
        arrayOfSpriteHolder[b][b1].highlightColor = -8698558;
        arrayOfSpriteHolder[b][b1].setData(0, SpriteBank.EMOJI_NAMES[i]);
        // The image cache is static, so each image is created once and then reused by later grids.
        if (SpriteBank.images[i] == null)
          SpriteBank.images[i] = movingClip.getSprite(baseName + i)
            .createImage(); 
      } 
    } 
    getContainer().setCells(arrayOfSpriteHolder);
    addChild(getContainer());
  }
}
