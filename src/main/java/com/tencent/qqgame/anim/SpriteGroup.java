/*
 * Base sprite node: an array of child sprites with one current index, drawn through the Component
 * drawing path. drawCurrent draws only the current child at the given position; subclasses
 * override drawCurrent, copyFrom and readFrom to draw several children, animate or show images.
 */
package com.tencent.qqgame.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;
import com.tencent.qqgame.ui.widget.Component;

import java.io.DataInputStream;
import java.io.IOException;

public class SpriteGroup extends Component {
  private int currentIndex;
  
  /**
   * Extra int values that readFrom reads when the int at position 5 is positive.
   */
  private int[] extraData = new int[0];
  
  /**
   * Position of this sprite in its parent's element list, set by TiledSprite.readElement.
   */
  public int parentIndex;
  
  public int slotIndex;
  
  protected FrameListener frameListener;
  
  public SpriteGroup[] sprites;
  
  public void setCurrentIndex(int index) { this.currentIndex = index; }
  
  public void drawCurrent(Canvas canvas, int x, int y, ScaledPaint paint) {
    if (!this.visible)
      return; 
    if (null == this.sprites)
      return; 
    int count = this.sprites.length;
    if (this.currentIndex < 0 || this.currentIndex >= count || null == this.sprites[this.currentIndex])
      return; 
    this.sprites[this.currentIndex].drawCurrent(canvas, x, y, paint);
  }
  
  public void copyFrom(SpriteGroup src) {
    if (null == src)
      return; 
    // The child array is shared, while extraData gets its own copy. The frame listener is not
    // copied.
    this.sprites = src.sprites;
    this.currentIndex = src.currentIndex;
    this.x = src.x;
    this.y = src.y;
    this.width = src.width;
    this.height = src.height;
    this.slotIndex = src.slotIndex;
    this.parentIndex = src.parentIndex;
    if (null != src.extraData) {
      this.extraData = new int[src.extraData.length];
      System.arraycopy(src.extraData, 0, this.extraData, 0, this.extraData.length);
    } 
  }
  
  public final void setChild(SpriteGroup child, int index) { this.sprites[index] = child; }
  
  public void setListener(FrameListener listener) {
    this.frameListener = listener;
  }
  
  public void readFrom(DataInputStream dis, int dataCode) throws IOException, IllegalAccessException, InstantiationException {
    // Only data that passes PakFile.isVersionAtLeast(3, 1) carries this header; otherwise nothing
    // is read.
    if (!PakFile.isVersionAtLeast(3, 1))
      return; 
    setIntArray((int[])PakFile.readArray(dis, 0, 5));
    if (getIntAt(5) > 0) {
      this.extraData = (int[])PakFile.readArray(dis, 0, 5);
    } 
  }
  
  public SpriteHolder createHolder(boolean focusable) {
    SpriteHolder holder = new SpriteHolder();
    holder.setSprite(this);
    holder.focusable = focusable;
    return holder;
  }
  
  public int getCurrentWidth() {
    // Falls back to this sprite's own width when there is no current child to ask.
    return (null == this.sprites || this.currentIndex >= this.sprites.length || null == this.sprites[this.currentIndex]) ? this.width : this.sprites[this.currentIndex].getCurrentWidth();
  }
  
  public void setChildCount(int count) { this.sprites = new SpriteGroup[count]; }
  
  public int getCurrentHeight() {
    return (null == this.sprites || this.currentIndex >= this.sprites.length || null == this.sprites[this.currentIndex]) ? this.height : this.sprites[this.currentIndex].getCurrentHeight();
  }
  
  public final SpriteGroup getSprite(int index) { return (null == this.sprites || index < 0 || index >= this.sprites.length) ? null : this.sprites[index]; }
  
  @Override
  public void draw(Canvas canvas) {
    if (!this.visible)
      return; 
    drawCurrent(canvas, this.x, this.y, this.textPaint);
  }
  
  public final int getCurrentIndex() { return this.currentIndex; }
  
  /**
   * This paint is passed to drawCurrent by draw, so ImageFrame multiplies this alpha with its own.
   */
  public void setOpacity(int opacity) { this.textPaint.setAlpha(opacity); }
  
  public int getOpacity() { return this.textPaint.getAlpha(); }
  
  public SpriteHolder createHolder() { return createHolder(false); }

  /**
   * The current frame drawn into a bitmap of its size.
   */
  public Bitmap createImage() {
    // Bitmap.createBitmap rejects a zero size, so each side is at least 1 pixel.
    Bitmap image = Bitmap.createBitmap(Math.max(1, getCurrentWidth()), Math.max(1, getCurrentHeight()), Bitmap.Config.ARGB_8888);
    drawCurrent(new Canvas(image), 0, 0, this.textPaint);
    return image;
  }
}
