/*
 * Draws one rectangle of an ImageResource bitmap, scaled, optionally flipped or turned by one of
 * seven transforms, and faded by its own alpha. setImageRegion must come before setTransform,
 * because setTransform builds its destination rectangle from the scaled width and height.
 */
package com.tencent.qqgame.anim;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class ImageFrame {
  private int transform;
  
  protected int width;
  
  protected int height;
  
  /**
   * -1 means the paint's alpha is used unchanged.
   */
  private int alpha = -1;
  
  private int frameCount = 1;
  
  private Rect srcRect = new Rect();
  
  private Rect dstRect = new Rect();
  
  private ImageResource image;
  
  private Matrix matrix;
  
  public ImageResource getImage() { return this.image; }
  
  public void setTransform(int transform) {
    this.transform = transform;
    if (transform != 0) {
      this.matrix = new Matrix();
      // horizontal mirror
      float mirror[] = { -1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 1.0F };
      switch (transform) {
        case 1:
          // For every transform, dstRect is chosen so that after the matrix the image covers (0,0)
          // to its scaled width and height. For case 3, the 180° turn maps (-w,-h)..(0,0) onto
          // (0,0)..(w,h).
          this.dstRect.set(0, -this.height, this.width, 0);
          this.matrix.setValues(mirror);
          this.matrix.postRotate(-180.0F);
          break;
        case 2:
          this.dstRect.set(-this.width, 0, 0, this.height);
          this.matrix.setValues(mirror);
          break;
        case 3:
          this.dstRect.set(-this.width, -this.height, 0, 0);
          this.matrix.postRotate(-180.0F);
          break;
        case 4:
          this.dstRect.set(-this.width, -this.height, 0, 0);
          this.matrix.setValues(mirror);
          this.matrix.postRotate(-270.0F);
          break;
        case 5:
          this.dstRect.set(0, -this.height, this.width, 0);
          this.matrix.postRotate(-270.0F);
          break;
        case 6:
          this.dstRect.set(-this.width, 0, 0, this.height);
          this.matrix.postRotate(-90.0F);
          break;
        case 7:
          this.dstRect.set(0, 0, this.width, this.height);
          this.matrix.setValues(mirror);
          this.matrix.postRotate(-90.0F);
          break;
      } 
    } 
  }
  
  public void drawAt(Canvas canvas, int x, int y, Paint paint) {
    int alpha = 0;
    if (this.alpha != -1) {
      alpha = paint.getAlpha();
      // The two alphas multiply: an alpha of 128 under a paint alpha of 200 draws at 128*200/255 =
      // 100. The paint's alpha is restored afterwards.
      paint.setAlpha(this.alpha * alpha / 255);
    } 
    // The frame always draws from (0,0), so the canvas is moved to (x,y) and moved back
    // afterwards.
    canvas.translate(x, y);
    draw(canvas, paint);
    canvas.translate(-x, -y);
    if (this.alpha != -1)
      paint.setAlpha(alpha); 
  }
  
  public void draw(Canvas canvas, Paint paint) {
    if (null == this.image || null == this.image.getBitmap())
      return; 
    Bitmap bitmap = this.image.getBitmap();
    if (this.transform == 0) {
      this.dstRect.set(0, 0, this.width, this.height);
      canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, paint);
    } else {
      canvas.save();
      canvas.concat(this.matrix);
      canvas.drawBitmap(bitmap, this.srcRect, this.dstRect, paint);
      canvas.restore();
    } 
  }
  
  public final void setImageRegion(ImageResource ir, int x, int y, int w, int h, float scale) {
    this.image = ir;
    // Scales within 1e-4 of 1 keep the exact size. Otherwise the size is truncated: a width of 30
    // at scale 1.25 becomes 37.
    if (Math.abs(scale - 1.0F) < 1.0E-4D) {
      this.width = w;
      this.height = h;
    } else {
      this.width = (int)(w * scale);
      this.height = (int)(h * scale);
    } 
    this.dstRect.set(0, 0, this.width, this.height);
    // The source rectangle stays in unscaled bitmap pixels; only the destination is scaled.
    this.srcRect.set(x, y, x + w, y + h);
  }
  
  public int getScaledWidth() {
    int w = this.width;
    // Transforms 4 to 7 turn the image a quarter, so they swap the reported width and height.
    switch (this.transform) {
      case 4:
      case 7:
      case 5:
      case 6:
        w = this.height;
        break;
    } 
    return w;
  }
  
  public void setAlphaLevel(int alpha) { this.alpha = alpha; }
  
  public int getScaledHeight() {
    int h = this.height;
    switch (this.transform) {
      case 4:
      case 7:
      case 5:
      case 6:
        h = this.width;
        break;
    } 
    return h;
  }
}
