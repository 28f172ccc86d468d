/*
 * Lets a SpriteGroup live in the widget tree as a Component. The holder is sized from the sprite's
 * current frame, draws the sprite as its background, passes its active state on and flushes the
 * sprite's dirty area on update.
 */
package com.tencent.qqgame.anim;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.widget.Component;

public class SpriteHolder extends Component {
  private SpriteGroup sprite;
  
  @Override
  public void update() {
    super.update();
    if (null != this.sprite)
      flushDirty(this.sprite); 
  }
  
  public SpriteGroup getSprite() { return this.sprite; }
  
  public void cloneFrom(SpriteHolder src) {
    if (null == src)
      return; 
    try {
      // Makes a new sprite of the same class through its no-argument constructor, then copies into
      // it. Any exception, including for a class without such a constructor, is caught and
      // ignored.
      this.sprite = (SpriteGroup)src.sprite.getClass().newInstance();
      this.sprite.copyFrom(src.sprite);
      setSize(src.width, src.height);
    } catch (Exception e) {}
  }
  
  public void setSprite(SpriteGroup sprite) {
    this.sprite = sprite;
    if (null != sprite)
      setSize(sprite.getCurrentWidth(), sprite.getCurrentHeight()); 
  }
  
  @Override
  public void setActive(boolean active) {
    super.setActive(active);
    if (null != this.sprite)
      this.sprite.setActive(active); 
  }
  
  @Override
  public void paintBackground(Canvas canvas) {
    super.paintBackground(canvas);
    if (null != this.sprite)
      this.sprite.draw(canvas); 
  }
}
