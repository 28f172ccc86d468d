/*
 * The main menu, loaded from CommMainMenu.pak layer 0, with clip 1 disabled and its first sprite
 * set not to loop. Taps on layer 0 clips open the hall (0), enter the game (2), show the loading
 * dialog (3) or ask to quit (4); the back key also asks to quit. In the quit popup's layer 3, clip
 * 0 closes it and clip 1 finishes the screen manager. enterGame shows a gauge scene, locks the
 * screen manager and builds the table screen on MenuLoadThread, which unlocks it.
 */
package com.tencent.qqgame.client.scene;

import android.view.KeyEvent;

import com.tencent.qqgame.anim.AnimSprite;
import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;

public class MainMenuScene extends GameMapView {

  /**
   * LoginScene sets this through setPakFile; getPakFile loads CommHall.pak only if it is still
   * unset.
   */
  private PakFile pakFile;

  /**
   * The latest quit popup. Layer 3 taps act only when they come from this popup.
   */
  private DialogWidget dialog;

  public MainMenuScene() {
    super();
    super.setSize(-1, -1);
    loadScene("/CommMainMenu.pak");
    loadLayer(0);
    getPressableById(1).enabled = false;
    getPressableById(1).forward = false;
    ((AnimSprite) getPressableById(1).getSprite(0)).looping = false;
  }

  public void enterGame() {
    GaugeScene loadingScene = new GaugeScene(null, null,
                                             null, 4,
                                             pakFile);
    loadingScene.setChild(this);
    // MenuLoadThread checks this flag to decide whether to post the finished table screen.
    GameSession.enable();
    GameSession.showObject(loadingScene);
    // The lock is taken before the thread starts; MenuLoadThread releases it at the end of run.
    ScreenManager.getInstance().lock();

    new MenuLoadThread(this).start();
  }

  public void setPakFile(PakFile file) {
    this.pakFile = file;
  }

  @Override
  public boolean notifyListener(Object sender, Component source) {
    if (super.notifyListener(sender, source)) {
      return true;
    }

    if (source instanceof GameMapView) {
      GameMapView map = (GameMapView) source;
      if (map.getLayer() != null) {
        int layerId = map.getLayer().parentIndex;
        if (layerId == 0) {
          if (sender instanceof MovingClip) {
            MovingClip item = (MovingClip) sender;
            switch (item.parentIndex) {
              case 0:
                openHallScene();
                return true;
              case 2:
                enterGame();
                return true;
              case 3:
                openLoadingScene();
                return true;
              case 4:
                dialog = PopupFactory.createPopup("是否退出游戏？");
                dialog.setCancelable(false);
                dialog.setCallback(dialog.getPressableById(0));
                return true;
            }
          }
        } else if (layerId == 3 && sender instanceof MovingClip) {
          MovingClip item = (MovingClip) sender;
          switch (item.parentIndex) {
            case 0:
              if (map == dialog) {
                dialog.dismiss();
              }
              return true;
            case 1:
              if (map == dialog) {
                ScreenManager.getInstance().finish();
              }
              return true;
          }
        }
      }
    }
    return false;
  }

  public void openHallScene() {
    LoginGameScene.resumeCount = 0;
    GameSession.showObject(new LoginGameScene(getPakFile()));
  }

  @Override
  public boolean handleKey(int keyCode) {
    if (super.handleKey(keyCode)) {
      return true;
    }
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      dialog = PopupFactory.createPopup("是否退出游戏？");
      dialog.setCancelable(false);
      dialog.setCallback(dialog.getPressableById(0));
    }
    // The method returns false even after showing the quit popup.
    return false;
  }

  public void openLoadingScene() {
    LoadingScene loadingScene = new LoadingScene(
        getPakFile());
    loadingScene.setChild(this);
    // This centres the dialog: a 480-wide menu and a 300-wide dialog give x = 90.
    loadingScene.setLocation(
        (width - loadingScene.getWidth()) >> 1,
        (height - loadingScene.getHeight()) >> 1);
    // The dialog is attached over the menu instead of replacing it via showObject, so the menu
    // stays underneath.
    loadingScene.attachTo(this);
  }

  public PakFile getPakFile() {
    if (pakFile == null) {
      pakFile = PakFile.load("/CommHall.pak");
    }
    return pakFile;
  }
}
