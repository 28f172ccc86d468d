/*
 * Plays a frame animation whose frames are LayoutSprite children. readFrom fills the children and
 * a per-frame duration table from the current PakFile. While the sprite is visible and playing,
 * each drawCurrent draws the current frame, calls advance and asks the renderer for another
 * redraw, so the animation keeps itself running.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.util.ScaledPaint;
import com.tencent.qqgame.ui.widget.ScreenManager;

import java.io.DataInputStream;
import java.io.IOException;

public class AnimSprite extends SpriteGroup {
  /**
   * Draws spent on the current frame so far; it is reset to 1 whenever the frame changes.
   */
  private int repeatCount = 1;
  
  private byte[] frameDurations;
  
  public boolean playing = false;
  
  public boolean looping = true;
  
  public AnimSprite() { this.playing = true; }
  
  public final void advance() {
    if (null == this.sprites)
      return; 
    int index = getCurrentIndex();
    // A frame of duration 3 lasts three calls: repeatCount goes from 1 to 2, then 2 to 3, and then
    // 3 is not below 3, so the frame changes. A duration of 0 or 1, or a missing entry, changes
    // the frame on every call.
    if (null != this.frameDurations && index < this.frameDurations.length && 
      this.repeatCount < this.frameDurations[index]) {
      this.repeatCount++;
    } else {
      this.repeatCount = 1;
      if (null != this.frameListener) {
        if (index == 0)
          this.frameListener.onFirstFrame(this); 
        if (index == this.sprites.length - 1)
          this.frameListener.onLastFrame(this); 
      } 
      if (index + 1 < this.sprites.length) {
        setCurrentIndex(++index);
      } else if (this.looping) {
        setCurrentIndex(0);
      } 
      int w = getCurrentWidth();
      int h = getCurrentHeight();
      if (w != this.width || h != this.height)
        setSize(w, h); 
    } 
  }
  
  @Override
  public void setCurrentIndex(int index) {
    // Invalidating before and after the switch marks both the old and the new frame's area for
    // redraw.
    if (getCurrentIndex() != index) {
      resetCurrentChild();
      super.setCurrentIndex(index);
      resetCurrentChild();
    } 
  }
  
  @Override
  public void drawCurrent(Canvas canvas, int x, int y, ScaledPaint paint) {
    super.drawCurrent(canvas, x, y, paint);
    if (!this.visible || !this.playing)
      return; 
    advance();
    ScreenManager.getInstance().getRenderer().requestRedraw();
  }
  
  @Override
  public void copyFrom(SpriteGroup src) {
    super.copyFrom(src);
    if (null == src)
      return; 
    // src must be an AnimSprite whose children are LayoutSprites. The duration table is shared,
    // but each frame becomes a new LayoutSprite copy in a new child array.
    this.frameDurations = ((AnimSprite)src).frameDurations;
    AnimSprite asrc = (AnimSprite)src;
    setChildCount(asrc.sprites.length);
    for (int i = 0; i < asrc.sprites.length; i++) {
      LayoutSprite gs = (LayoutSprite)asrc.sprites[i];
      LayoutSprite ns = new LayoutSprite();
      ns.copyFrom(gs);
      setChild(ns, i);
    } 
  }
  
  @Override
  public void readFrom(DataInputStream dis, int dataCode) throws IOException, IllegalAccessException, InstantiationException {
    super.readFrom(dis, dataCode);
    int count = dis.readShort();
    setChildCount(count);
    this.frameDurations = new byte[count];
    for (int i = 0; i < count; i++) {
      byte duration;
      short s = dis.readShort();
      // packed entry: upper 6 bits hold the duration, lower 10 bits the frame index; -1 escapes to explicit values
      int index = s & 0x3FF;
      if (s == -1) {
        duration = dis.readByte();
        index = dis.readShort();
      } else {
        // For example, s = 0x0C05 gives index 5 and duration 3.
        duration = (byte)((65535 & s) >>> 10);
      } 
      this.frameDurations[i] = duration;
      setChild((LayoutSprite)PakFile.getCurrent().get(3, index), i);
    } 
    setSize(getCurrentWidth(), getCurrentHeight());
  }
  
  public void resetCurrentChild() {
    int index = getCurrentIndex();
    if (index < 0 || index >= this.sprites.length)
      return; 
    if (null == this.sprites[index])
      return; 
    ((LayoutSprite)this.sprites[index]).invalidateBounds();
    super.flushDirty(this.sprites[index]);
  }
}
