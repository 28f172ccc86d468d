/*
 * Runs an in-app package update screen. Three frames after construction it builds a title, a
 * progress label and a bar, and checks external storage. It then either hands an already complete
 * package to the installer or starts a DownloadTask into the findSame folder. update() polls the
 * task each frame, redraws progress and, once the file is complete, launches the system package
 * installer. reloadPending and installPending are flags set from outside and turned into a
 * network-error or retry popup on the next update. Popup buttons and key 4 end the flow with
 * clearChild when mode is not 1, or by finishing the screen through ScreenManager when it is.
 */
package com.tencent.qqgame.client.scene;

import android.content.Intent;
import android.net.Uri;

import com.tencent.qqgame.anim.GameMapView;
import com.tencent.qqgame.anim.MovingClip;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.anim.SpriteGroup;
import com.tencent.qqgame.client.download.DownloadTask;
import com.tencent.qqgame.ui.widget.Component;
import com.tencent.qqgame.ui.widget.DialogWidget;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.ui.widget.TextWidget;
import com.tencent.qqgame.util.Logger;
import com.tencent.qqgame.util.StorageUtil;

import java.io.File;

public class UpdateScene extends GameMapView {

	private Component progressBar;

	private int mode;

	private String packagePath;

	private TextWidget progressLabel;

	private DownloadTask downloader = null;

	/**
	 * Set externally through setReloadPending; update() turns it into one network-error popup and
	 * clears it.
	 */
	private boolean reloadPending;

	/**
	 * Set externally through setInstallPending; update() turns it into one retry popup and clears
	 * it.
	 */
	private boolean installPending;

	/**
	 * Holds the target folder first, then the full package path once the file name is appended;
	 * installApk opens whatever it holds.
	 */
	private String updateFile;

	private DialogWidget noSdDialog;

	private TextWidget titleLabel;

	private DialogWidget installFailDialog;

	private DialogWidget retryDialog;

	/**
	 * Counts update() calls until startUpdate runs on the third; -1 stops the counting, and
	 * releaseViews sets it back to 0 so the whole sequence runs again.
	 */
	private int frameCounter = 0;

	private DialogWidget networkErrorDialog;
	
	private DialogWidget cancelDialog;

	/**
	 * With a null pak, /CommHall.pak is loaded instead; layer 4 supplies the item positions used
	 * to lay out the widgets.
	 */
	public UpdateScene(PakFile sc, String packagePath, int mode) {
		scene = sc;
		if (sc == null) {
			loadScene("/CommHall.pak");
		}
		loadLayer(4);
		setMode(mode);
		setPackagePath(packagePath);
	}

	private void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Acts only after startUpdate has made both widgets and while a downloader exists. The label
	 * shows kbyteCount against getDownloaded()/1024 as the total. The bar width is percent of item
	 * 3's width, e.g. 0.4 of 200 px gives 80.
	 */
	private void updateProgress(int kbyteCount, float percent) {
		if (progressLabel != null && progressBar != null && downloader != null) {
			progressLabel.setText("已下载"
					+ kbyteCount + "K" + ",共" + downloader.getDownloaded()
					/ (1024) + "K");
			
			SpriteGroup progtext = findItemById(0, 4);
			progressLabel.setLocation((getWidth() - progressLabel.getWidth()) >> 1,
					progtext.getY());
			SpriteGroup bar = findItemById(0, 3);
			progressBar.setSize((int) (bar.getWidth() * percent), progressBar
					.getHeight());
		}
	}

	// Kilobytes downloaded so far
	private int getDownloadedKb() {
		// Scales getDownloaded by the progress fraction, e.g. 2,048,000 at 0.5 gives 1000; 0 when
		// there is no downloader.
		return downloader != null ? (int) (1f * downloader.getDownloaded()
				* downloader.getProgress() / 1024) : 0;
	}

	private void startUpdate() {
		titleLabel = new TextWidget();
		titleLabel.foregroundColor = 0xff7b4542;
		titleLabel.textColor = 0xffffffff;
		titleLabel.setText("正在下载最新版本，请稍候");
		SpriteGroup titleGroup = findItemById(0, 5);
		titleLabel.setLocation((getWidth() - titleLabel.getWidth()) >> 1, titleGroup
				.getY());
		addChild(titleLabel);

		progressLabel = new TextWidget();
		progressLabel.foregroundColor = 0xff7b4542;
		titleLabel.textColor = 0xffffffff;
		SpriteGroup progtext = findItemById(0, 4);
		progressLabel.setLocation((getWidth() - progressLabel.getWidth()) >> 1,
				progtext.getY());
		addChild(progressLabel);

		progressBar = new Component();

		SpriteGroup bar = findItemById(0, 3);
		progressBar.backgroundColor = 0xffffbd49;
		progressBar.fillColor = 0xffffbd49;
		progressBar.setLocation(bar.getX(), bar.getY());
		progressBar.setSize(0, bar.getHeight());
		addChild(progressBar);

		updateProgress(0, 0);

		// When storage is missing, hasSdCard has already put up the no-SD popup and no download
		// starts.
		if (hasSdCard()) {
			updateFile = getFindSameDir();
			Logger.logDebugChecked("UpdateScene", "updateFile:" + updateFile);
			// isDownloaded is false only when a complete package already sits in the folder, so
			// this branch installs it without downloading; the name is the last path segment of
			// packagePath.
			if (!isDownloaded(getPackagePath(), updateFile)) {
				int lastPointIndex = packagePath.lastIndexOf(File.separator);
				String name = packagePath.substring(lastPointIndex + 1,
						packagePath.length());
				updateFile = updateFile + File.separator + name;

				if (!installApk()) {
					String str = "安装失败，请退出重试?";
					installFailDialog = PopupFactory.createCenteredPopup(str);
					installFailDialog.setCancelable(false);
					installFailDialog.setListener(this);
					installFailDialog.setCallback(installFailDialog
							.getPressableById(0));
				} else {
					returnToHall();
				}
			} else {
				// Otherwise a new DownloadTask writes into the folder, and updateFile gets the
				// task's getUrl appended for the later install.
				downloader = new DownloadTask(packagePath, updateFile, 1, null);
				updateFile = updateFile + File.separator
						+ downloader.getUrl();
				downloader.start();
			}
		}
	}
	
	/**
	 * Undoes startUpdate: removes the widgets, stops any download and resets frameCounter to 0, so
	 * update() runs startUpdate again three frames later; the retry popup's button 1 uses this.
	 */
	private void releaseViews() {
		if(titleLabel != null) {
			removeChild(titleLabel);
			titleLabel = null;
		}
		if(progressLabel != null) {
			removeChild(progressLabel);
			progressLabel = null;
		}
		if(progressBar != null) {
			removeChild(progressBar);
			progressBar = null;
		}
		if(downloader != null) {
			downloader.stop();
			downloader = null;
		}
		updateFile = null;
		frameCounter = 0;
		invalidate(0, 0, width, height);
	}
	
	/**
	 * Sends an ACTION_VIEW intent for the file at updateFile with the package-archive MIME type to
	 * the Android package installer activity. NEW_TASK is set because it starts from the session
	 * context. Any exception yields false, which callers turn into the install-failed popup.
	 */
	private boolean installApk() {
		File apkFile = null;
		try {
			apkFile = new File(updateFile);
		} catch (Exception ex1) {
			ex1.printStackTrace();
			return false;
		}
		if (apkFile == null) {
			return true;
		}

		try {
			Uri uri = Uri.fromFile(apkFile);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setClassName("com.android.packageinstaller",
					"com.android.packageinstaller.PackageInstallerActivity");
			GameSession.getInstance().getContext().startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * Returns false and leaves a non-cancelable centered popup when external storage is not
	 * mounted; its one button is handled under layer 4 in notifyListener.
	 */
	private boolean hasSdCard() {
		// Check if external storage is available for files
		if (!StorageUtil.isExternalStorageMounted()) {
			String str = "由于您的手机未装有sd卡，无法直接升级，请手动下载安装包更新，"
					+ "下载请登录http://download.example/";
			noSdDialog = PopupFactory.createCenteredPopup(str);
			noSdDialog.setCancelable(false);
			noSdDialog.setListener(this);
			noSdDialog.setCallback(noSdDialog.getPressableById(0));
			return false;
		}
		return true;
	}
	
	/**
	 * Its buttons are handled under layer 3 in notifyListener: button 0 only closes it, and button
	 * 1 stops the download and leaves.
	 */
	private void showCancelDialog() {
		String str = "是否取消游戏更新?";
		cancelDialog = PopupFactory.createPopup(str);
		cancelDialog.setCancelable(false);
		cancelDialog.setCallback(cancelDialog.getPressableById(0));
	}
	
	/**
	 * containsOverlay keeps repeated reload flags from stacking several network-error popups.
	 */
	private void showNetworkError() {
		if (!containsOverlay(networkErrorDialog)) {
			String str = "网络异常，建议更换接入点!";
			networkErrorDialog = PopupFactory
					.createCenteredPopup(str);
			networkErrorDialog.setCancelable(false);
			networkErrorDialog.setCallback(networkErrorDialog
					.getPressableById(0));
			invalidate(0, 0, width, height);
		}
	}
	
	private void returnToHall() {
		ScreenManager.getInstance().finish();
	}

	@Override
	public void update() {
		super.update();
		if (frameCounter != -1) {
			frameCounter++;
		}

		// Setup is deferred to the third frame, and -1 makes sure it happens only once until
		// releaseViews resets the counter.
		if (frameCounter == 3) {
			startUpdate();
			frameCounter = -1;
		}

		if (isReloadPending()) {
			showNetworkError();
			setReloadPending(false);
		}

		if (isInstallPending()) {
			showRetryDialog();
			setInstallPending(false);
		}

		// The download counts as finished when the task reports done and a complete package now
		// sits in findSame. It then draws final progress, drops the task, leaves the screen by
		// mode and launches the installer.
		if (downloader != null && downloader.isDone()
				&& !isDownloaded(getPackagePath(), getFindSameDir())) {
			updateProgress((int) (downloader.getDownloaded() / 1024),
					downloader.getProgress());
			downloader.stop();
			downloader = null;
			if (getMode() != 1) {
				clearChild();
			} else {
				returnToHall();
			}
			if (!installApk()) {
				String str = "安装失败，请退出重试?";
				installFailDialog = PopupFactory.createCenteredPopup(str);
				installFailDialog.setCancelable(false);
				installFailDialog.setListener(this);
				installFailDialog.setCallback(installFailDialog
						.getPressableById(0));
			} else {
				returnToHall();
			}
		} else if (downloader != null && progressLabel != null) {
			updateProgress(getDownloadedKb(), downloader.getProgress());
		}
	}

	// Member function accessors
	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}

	public void setInstallPending(boolean installPending) {
		this.installPending = installPending;
	}

	@Override
	public boolean notifyListener(Object sender, Component target) {
		if (super.notifyListener(sender, target))
			return true;
		if (target instanceof GameMapView) {
			GameMapView gmv = (GameMapView) target;
			if (gmv.getLayer() != null) {
				int layerId = gmv.getLayer().parentIndex;
				if (sender instanceof MovingClip) {
					MovingClip clip = (MovingClip) sender;
					// Layer 4 of /CommHall.pak is this screen itself; its clip 3 opens the cancel
					// prompt.
					if (gmv.getSceneName() == "/CommHall.pak") {
						switch(layerId) {
						case 4:
							switch (clip.parentIndex) {
							case 3:
								showCancelDialog();
								return true;
							}
							break;
						}
					} else if (gmv.getSceneName() == "/Comm.pak") {
						switch (layerId) {
						case 3:
							switch (clip.parentIndex) {
							// Button 0 on the cancel prompt only closes it and the download goes
							// on; on the retry prompt it abandons the download and leaves.
							case 0:	
								if(gmv == cancelDialog) {
									((DialogWidget) target).dismiss();
								} else if(gmv == retryDialog) {
									retryDialog.dismiss();
									retryDialog = null;
									if (downloader != null) {
										downloader.stop();
										downloader = null;
									}
									if (getMode() != 1) {
										clearChild();
									} else {
										returnToHall();
									}
								}
								return true;
							// Button 1 on the cancel prompt stops the download and leaves; on the
							// retry prompt releaseViews resets everything so startUpdate runs
							// again.
							case 1:
								if(gmv == cancelDialog) {
									if (downloader != null) {
										downloader.stop();
										downloader = null;
									}
									
									if (getMode() != 1) {
										clearChild();
									} else {
										returnToHall();
									}
								} else if(gmv == retryDialog) {
									retryDialog.dismiss();
									retryDialog = null;
									releaseViews();
								}
								return true;
							}
							break;
						case 4:
							switch (clip.parentIndex) {
							// The single button of the no-SD, install-failed and network-error
							// popups always ends the update.
							case 0:
								if (gmv == noSdDialog || gmv == installFailDialog
										|| gmv == networkErrorDialog) {
									if (downloader != null) {
										downloader.stop();
										downloader = null;
									}
									if (getMode() != 1) {
										clearChild();
									} else {
										returnToHall();
									}
								}
								return true;
							}
							break;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * One fixed folder under external storage serves as both the download target and the place
	 * isDownloaded checks.
	 */
	public static String getFindSameDir() {
		return StorageUtil.getExternalStorageDir()
				.getPath()
				+ File.separator + "QQGameUpdate" + File.separator
				+ "findSame";
	}

	/**
	 * Returns false only when pathDir holds a non-empty file named after the last segment of
	 * packagePath and no matching .info file exists. For example, packagePath a/b/game.apk checks
	 * pathDir/game.apk and pathDir/game.apk.info. Every other case gives true, including an
	 * exception such as a null packagePath.
	 */
	public boolean isDownloaded(String packagePath, String pathDir) {
		try {
			int lastPointIndex = packagePath.lastIndexOf(File.separator);
			String name = packagePath.substring(lastPointIndex + 1,
					packagePath.length());
			File packageFile = new File(pathDir + File.separator
					+ name);
			File packageFileInfo = new File(pathDir + File.separator
					+ name + ".info");
			if (packageFile.exists() && packageFile.length() > 0
					&& !packageFileInfo.exists()) {
				return false;
			}
		} catch (Exception ex) {
			Logger.logError("UpdateScene", "", ex);
		}
		return true;
	}

	/**
	 * Guarded like the network-error popup, so repeated install flags show only one retry prompt.
	 */
	public void showRetryDialog() {
		if (!containsOverlay(retryDialog)) {
			String str = "下载出错，是否重试?";
			retryDialog = PopupFactory.createPopup(str);
			retryDialog.setCancelable(false);
			retryDialog.setCallback(retryDialog.getPressableById(0));
			invalidate(0, 0, width, height);
		}
	}

	// Member variable accessors
	public void setReloadPending(boolean reloadPending) {
		this.reloadPending = reloadPending;
	}

	@Override
	public boolean handleKey(int keyCode) {
		if (super.handleKey(keyCode))
			return true;
		// Key 4 with no overlay opens the cancel prompt, and on the no-SD or install-failed popup
		// it leaves the update; any other overlay returns false.
		if (keyCode == 4) {
			Component overlay = getTopOverlay();
			if(overlay == null) {
				showCancelDialog();
				return true;
			}
			if (noSdDialog == overlay
					|| installFailDialog == overlay) {
				if (getMode() != 1) {
					clearChild();
				} else {
					returnToHall();
				}
				return true;
			}
		}
		return false;
	}

	// Member variable accessors
	public int getMode() {
		return mode;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public boolean isInstallPending() {
		return installPending;
	}

	public boolean isReloadPending() {
		return reloadPending;
	}
}
