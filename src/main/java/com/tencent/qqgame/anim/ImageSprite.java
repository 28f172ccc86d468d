/*
 * Leaf sprite that shows a single ImageFrame. readFrom decodes two packed ints into an image id, a
 * source rectangle, a transform and an alpha, looks up the image in the current PakFile and builds
 * the frame through setImage.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;

import java.io.DataInputStream;
import java.io.IOException;

public class ImageSprite extends SpriteGroup {
  private int imageId = -1;
  
  private ImageFrame image;
  
  public ImageFrame getImage() { return this.image; }
  
  @Override
  public void drawCurrent(Canvas canvas, int x, int y, ScaledPaint paint) {
    if (!this.visible)
      return; 
    ImageFrame image = this.image;
    if (null != image)
      image.drawAt(canvas, x, y, paint); 
  }
  
  @Override
  public void copyFrom(SpriteGroup src) {
    super.copyFrom(src);
    if (null != src && src instanceof ImageSprite) {
      ImageSprite isrc = (ImageSprite)src;
      // The ImageFrame object is shared with the source, not duplicated.
      this.image = isrc.image;
      this.imageId = isrc.imageId;
    } 
  }
  
  public void setImage(ImageResource ir, int transform, int alpha, int x, int y, int w, int h) {
    int wholeScale = getIntAt(1);
    int fracScale = getIntAt(2);
    float scale = 1.0F;
    // Both values zero means scale 1. Otherwise, for example, 1 and 50 give a scale of 1.5.
    if (wholeScale != 0 || fracScale != 0)
      scale = wholeScale + fracScale * 0.01F; 
    this.image = new ImageFrame();
    this.image.setImageRegion(ir, x, y, w, h, scale);
    this.image.setTransform(transform);
    this.image.setAlphaLevel(alpha);
    // The size uses the transformed width and height, which are swapped for quarter turns.
    setSize(this.image.getScaledWidth(), this.image.getScaledHeight());
  }
  
  @Override
  public void readFrom(DataInputStream dis, int dataCode) throws IOException, IllegalAccessException, InstantiationException {
    super.readFrom(dis, dataCode);
    int[] array = (int[])PakFile.readArray(dis, 2, 1);
    // Two words that are both -1 mean no image, and the sprite is left without a frame.
    if (null == array || array.length != 2 || (array[0] == -1 && array[1] == -1))
      return; 
    // first word: image id (8 bits), source x and y (12 bits each)
    int path = array[0] >> 24 & 0xFF;
    int sx = array[0] >> 12 & 0xFFF;
    int sy = array[0] & 0xFFF;
    // second word: transparency percent (7 bits), transform (3 bits), width and height (11 bits each)
    int alpha = 255 - (array[1] >> 25 & 0x7F) * 255 / 100;
    int transform = array[1] >> 22 & 0x7;
    int w = array[1] >> 11 & 0x7FF;
    int h = array[1] & 0x7FF;
    this.imageId = path;
    // Ids of 240 and above get no resource, and ImageFrame.draw then draws nothing.
    ImageResource ir = (path < 240) ? (ImageResource)PakFile.getCurrent().get(1, path) : null;
    setImage(ir, transform, alpha, sx, sy, w, h);
  }
}
