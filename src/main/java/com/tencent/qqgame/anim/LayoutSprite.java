/*
 * Draws all of its children together, each at its own offset, as one composite frame. readFrom
 * reads the children and offsets from the current PakFile and records a bounding box, which
 * invalidateBounds and moveChild use to mark the drawn area for repaint.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

public class LayoutSprite extends SpriteGroup {
  /**
   * Per-child x and y offsets, reallocated to zeros by setChildCount.
   */
  private int[][] offsets;
  
  /**
   * The bounds start at 0 and only grow, so they always include the origin.
   */
  private int minX;
  
  private int minY;
  
  private int maxX;
  
  private int maxY;
  
  /**
   * The child at index must already be set, since its width and height extend the bounds.
   */
  private void placeChild(int index, int x, int y) {
    if (index < 0 || index >= this.sprites.length)
      return; 
    this.offsets[index][0] = x;
    this.offsets[index][1] = y;
    this.minX = Math.min(this.minX, this.offsets[index][0]);
    this.minY = Math.min(this.minY, this.offsets[index][1]);
    this.maxX = Math.max(this.maxX, this.offsets[index][0] + this.sprites[index].getWidth());
    this.maxY = Math.max(this.maxY, this.offsets[index][1] + this.sprites[index].getHeight());
  }
  
  public void invalidateBounds() { invalidate(this.minX, this.minY, this.maxX - this.minX, this.maxY - this.minY); }
  
  public void moveChild(int index, int x, int y) {
    // The bounds are invalidated both before and after the move, so the old and the new area both
    // repaint.
    invalidate(this.minX, this.minY, this.maxX - this.minX, this.maxY - this.minY);
    placeChild(index, x, y);
    invalidate(this.minX, this.minY, this.maxX - this.minX, this.maxY - this.minY);
  }
  
  @Override
  public void drawCurrent(Canvas canvas, int x, int y, ScaledPaint paint) {
    if (!this.visible)
      return; 
    if (null == this.sprites)
      return; 
    int count = this.sprites.length;
    // Unlike SpriteGroup, every child is drawn, not only the one at currentIndex.
    for (int i = 0; i < count; i++)
      this.sprites[i].drawCurrent(canvas, this.offsets[i][0] + x, this.offsets[i][1] + y, paint); 
  }
  
  @Override
  public void copyFrom(SpriteGroup src) {
    super.copyFrom(src);
    if (null == src)
      return; 
    // The offsets array is shared with the source, not copied.
    this.offsets = ((LayoutSprite)src).offsets;
    this.minX = ((LayoutSprite)src).minX;
    this.minY = ((LayoutSprite)src).minY;
    this.maxX = ((LayoutSprite)src).maxX;
    this.maxY = ((LayoutSprite)src).maxY;
  }
  
  @Override
  public void readFrom(DataInputStream dis, int dataCode) throws IOException, IllegalAccessException, InstantiationException {
    super.readFrom(dis, dataCode);
    int count = dis.readShort();
    setChildCount(count);
    for (int i = 0; i < count; i++) {
      // packed entry: x offset (11 bits), y offset (11 bits), child index (10 bits)
      int tag = dis.readInt();
      // Example: an x field of 1034, a y field of 1024 and an index field of 7 give child 7 at
      // (10, 0). Offsets range from -1024 to 1023.
      int index = tag << 22 >>> 22;
      int x = (tag >>> 21) - 1024;
      int y = (tag << 11 >>> 21) - 1024;
      setChild((SpriteGroup)PakFile.getCurrent().get(2, index), i);
      placeChild(i, x, y);
    } 
    // The size runs from 0 to the maximum extents, so negative offsets do not add to it.
    setSize(this.maxX, this.maxY);
  }
  
  @Override
  public int getCurrentWidth() { return this.width; }
  
  @Override
  public void setChildCount(int count) {
    super.setChildCount(count);
    this.offsets = (int[][])Array.newInstance(int.class, new int[] { count, 2 });
  }
  
  @Override
  public int getCurrentHeight() { return this.height; }
  
  public int getChildX(int index) {
    if (index < 0 || index >= this.offsets.length)
      throw new RuntimeException("IndexOutOfBoundException:" + index); 
    return this.offsets[index][0];
  }
  
  public int getChildY(int index) {
    if (index < 0 || index >= this.offsets.length)
      throw new RuntimeException("IndexOutOfBoundException:" + index); 
    return this.offsets[index][1];
  }
}
