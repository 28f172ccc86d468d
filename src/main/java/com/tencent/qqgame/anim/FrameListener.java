/*
 * Callbacks that AnimSprite.advance fires when it leaves its first or last frame.
 */
package com.tencent.qqgame.anim;

public interface FrameListener {
  void onFirstFrame(SpriteGroup group);
  
  void onLastFrame(SpriteGroup group);
}
