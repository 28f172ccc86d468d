/*
 * A scrolling table of 54 emoji cells, each built from one sprite of a clip in the given pack and
 * tagged with its name. Cells go into a `TableWidget` container whose listener and focused cell
 * are used by the chat dialog. `getPath` returns "/" plus the focused cell's name, or an empty
 * string when no cell is focused. Creating the view also stores the emoji cell size and fills any
 * missing entries of the static image cache in `SpriteBank`.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Rect;
import android.view.ViewConfiguration;

import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteHolder;
import com.tencent.qqgame.util.SpriteBank;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.TableWidget;


public class ItemGridView extends SpriteBank {
  private TableWidget container;
  
  private int columns;
  
  private int rows;
  
  public String getPath() {
    String path = "";
    if (getContainer() != null) {
      Component component = getContainer().getFocusedChild();
      if (component != null)
        path = String.valueOf("/") + (String)component.getData(0); 
    } 
    return path;
  }
  
  public TableWidget getContainer() {
    return this.container;
  }
  
  /**
   * Cell spacing in both directions is half the platform touch slop.
   */
  public ItemGridView(PakFile pak, Rect bounds) {
    int i;
    MovingClip movingClip;
    this.container = new TableWidget();
    setBarSize(0, 0);
    setBarSize(0, 0);
    setLocation(bounds.left, bounds.top);
    setSize(bounds.width(), bounds.height());
    getContainer().setBarSize(0, 0);
    getContainer().setSize(bounds.width(), bounds.height());
    getContainer().cellSpacingY = ViewConfiguration.getTouchSlop() >> 1;
    getContainer().cellSpacingX = ViewConfiguration.getTouchSlop() >> 1;
    movingClip = (MovingClip)pak.get(5, clipIndex);
    // Columns are how many cell-plus-gap widths fit after one leading gap: with width 400, gap 8
    // and cells 40 wide, 392 / 48 gives 8 columns.
    this
      .columns = (width - (getContainer()).cellSpacingX) / ((getContainer()).cellSpacingX + movingClip.getSprite(baseName).getCurrentWidth());
    // 54 cells, spread over as many rows as needed
    if (54 % this.columns == 0) {
      this.rows = 54 / this.columns;
    } else {
      this.rows = 54 / this.columns + 1;
    } 
    SpriteHolder[][] cells = new SpriteHolder[this.rows][this.columns];
    SpriteBank.emojiAdvance = movingClip.getSprite(baseName).getWidth();
    SpriteBank.emojiSize = movingClip.getSprite(baseName).getHeight();
    for (byte b = 0; b < this.rows; b++) {
      for (byte col = 0; col < this.columns; col++) {
        i = this.columns * b + col;
        if (i >= 54)
          break; 
        // Cell i uses the clip's sprite at `baseName` + i, and its data slot 0 holds the name that
        // `getPath` returns.
        cells[b][col] = movingClip.getSprite(baseName + i).createHolder(true);
        cells[b][col].highlightColor = -8698558;
        cells[b][col].setData(0, SpriteBank.EMOJI_NAMES[i]);
        // Cached images are created only for slots that are still empty, so a second grid reuses
        // those from the first.
        if (SpriteBank.images[i] == null)
          SpriteBank.images[i] = movingClip.getSprite(baseName + i)
            .createImage(); 
      } 
    } 
    getContainer().setCells(cells);
    addChild(getContainer());
  }
}
