/*
 * A splash scene that loads layer 0 of "/CommStart.pak" and counts `update` calls. On the 20th
 * call it broadcasts a game notification, starts looping background music, loads the server list
 * and saved accounts, and then shows the main menu. The equality test makes this startup run once,
 * even if updates continue.
 */
package com.tencent.qqgame.client.scene;

import android.content.Intent;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.client.account.AccountManager;
import com.tencent.qqgame.client.broadcast.BroadcastReceiverManager;
import com.tencent.qqgame.core.config.GameConfig;
import com.tencent.qqgame.net.ServerConnection;
import com.tencent.qqgame.util.SoundPlayer;

public class StartScene extends GameMapView {
  private int frames;
  
  public StartScene() {
    this.frames = 0;
    setBarSize(-1, -1);
    loadScene("/CommStart.pak");
    loadLayer(0);
  }
  
  @Override
  public void update() {
    super.update();
    this.frames++;
    // after 20 frames of the splash, start up and move on to the main menu
    if (this.frames == 20) {
      Intent intent = new Intent("com.tencent.qqgame.gamenotification");
      // The broadcast carries id 3 and the configured game id.
      intent.putExtra("KEY_ID", 3);
      intent.putExtra("KEY_GAME_ID", GameConfig.gameId);
      BroadcastReceiverManager.getInstance().sendBroadcast(intent);
      SoundPlayer.playBackgroundSound("/bg.ogg", true);
      ServerConnection.loadServerList();
      AccountManager.getInstance().loadAccountsFromRms();
      GameSession.showObject((Object)new MainMenuScene());
    } 
  }
}
