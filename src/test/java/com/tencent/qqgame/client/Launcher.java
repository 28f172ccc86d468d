/*
 * Static helpers share one program per JVM. start fills the settings and brings the activity up,
 * and step turns one step string into key or touch events. Every path ends in idle, which advances
 * the main looper alongside wall time and draws frames. The activity and game fields hold what
 * start built, for tests to read.
 */
package com.tencent.qqgame.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.qphone.base.BaseConstants;
import com.tencent.qqgame.ui.widget.ScreenManager;
import com.tencent.qqgame.util.ConfigKeys;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The program's start: Robolectric is its Android host here. It builds QQGameActivity on a 480x800
 * screen, resumes it and runs the main looper in real time, so frames, sockets and HTTP run as on
 * a phone. It feeds the steps given in -Dtaps ("x,y" a tap, "drag:x1,y1,x2,y2", "key:CODE",
 * "wait:MS"), and after each step writes what GameView shows as target/shots/NN.png.
 * -Dhosted=true starts it as the hall does. The program finds its servers through its own
 * settings, which -Dserver (host:port of the game socket) and -Dhall (the hall URL) set; both
 * default to this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
	/**
	 * The Activity the game draws in: a plain Activity when hosted, the game itself otherwise.
	 */
	public static Activity activity;

	public static QQGameActivity game;

	@Test
	public void run() throws Exception {
		start(Boolean.getBoolean("hosted"), System.getProperty("server", "127.0.0.1:16666"),
				System.getProperty("hall", "http://127.0.0.1:18080/"));
		int shot = 0;
		shot(shot++);
		// Steps are split on ";" and each is followed by a shot; shot 00 is taken before any step.
		for (String step : System.getProperty("taps", "wait:3000").split(";")) {
			step(step.trim());
			shot(shot++);
		}
	}

	/** Points the program at its servers, then starts it standalone or as the hall does. */
	public static void start(boolean hosted, String server, String hall) {
		Application app = RuntimeEnvironment.getApplication();
		// a phone with its SD card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as on a phone without the account service
		shadowOf(app).declareActionUnbindable(BaseConstants.MAIN_SERVICE);
		// Writes one server-list entry, the given host:port followed by ";1023", which the program
		// reads at start.
		app.getSharedPreferences(ConfigKeys.serverListKey, 0).edit().putInt("Count", 1)
				.putString("serverList_0", server + ";1023").commit();
		app.getSharedPreferences("HALL_VISIT_URL", 0).edit().putString("FIRST_URL", hall).commit();
		// When hosted, the game is made with new, attached to a plain Activity, and taken through
		// onCreate, onStart and onResume by hand, with the bundle values a hall start passes.
		if (hosted) {
			activity = Robolectric.buildActivity(Activity.class).setup().get();
			game = new QQGameActivity();
			game.setActivity(activity);
			Bundle bundle = new Bundle();
			bundle.putBoolean("KEY_START_FROM_HALL", true);
			bundle.putString("KEY_RESBASE", "");
			bundle.putInt("KEY_ACCESSTYPE", 1);
			bundle.putString("KEY_FEEDURL", hall);
			bundle.putInt("KEY_GAMEVERSION", 10300);
			game.onCreate(bundle);
			game.onStart();
			game.onResume();
		} else {
			game = Robolectric.buildActivity(QQGameActivity.class).setup().get();
			activity = game;
		}
		// Running the looper for 200 ms lets the first frames and the start's posted work happen.
		idle(200);
	}

	public static void step(String step) {
		if (step.startsWith("wait:")) {
			idle(Integer.parseInt(step.substring(5)));
		} else if (step.startsWith("key:")) {
			int code = Integer.parseInt(step.substring(4));
			// Only a key-down is sent; no key-up follows.
			game.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			idle(400);
		} else if (step.startsWith("drag:")) {
			String[] p = step.substring(5).split(",");
			int x1 = Integer.parseInt(p[0]), y1 = Integer.parseInt(p[1]);
			int x2 = Integer.parseInt(p[2]), y2 = Integer.parseInt(p[3]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			for (int i = 1; i <= 8; i++) {
				// Moves in eight steps, each an eighth of the way: drag:0,0,80,160 passes 10,20
				// and 20,40 on to 80,160, with integer division rounding down.
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			idle(300);
		} else {
			// Anything else is a tap, down and up at the same point; a malformed step throws.
			String[] p = step.split(",");
			int x = Integer.parseInt(p[0].trim()), y = Integer.parseInt(p[1].trim());
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
			idle(400);
		}
	}

	/** One touch event, and the frames that take it in. */
	static void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		// The event goes straight to the renderer's onTouchEvent, not through a view.
		ScreenManager.getInstance().getRenderer().onTouchEvent(event);
		event.recycle();
		idle(120);
	}

	/** The host's screen: what GameView's surface would show. */
	static final Canvas screen = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));

	/**
	 * Runs the main looper for ms of real time, drawing the screen as the surface would (the
	 * sprites' animations move on as they are drawn).
	 */
	public static void idle(long ms) {
		for (long t = 0; t < ms; t += 20) {
			try {
				// Sleeping as well as idling keeps the program's clocks, socket and HTTP threads
				// in step with the looper's time.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early.
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// t grows by 20, so t % 60 == 0 draws on every third step, at 0, 60 and 120 ms. The
			// null check covers idling before the program starts.
			if (t % 60 == 0 && ScreenManager.getInstance() != null) {
				ScreenManager.getInstance().draw(screen);
			}
		}
	}

	/** What GameView shows, as target/shots/NN.png. */
	public static void shot(int n) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// A fresh bitmap for each shot, so nothing drawn during idle shows through.
		ScreenManager.getInstance().draw(new Canvas(bitmap));
		File dir = new File("target/shots");
		dir.mkdirs();
		// Names have two digits, so 7 gives 07.png; quality 100 has no effect on lossless PNG.
		try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d.png", n)))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
