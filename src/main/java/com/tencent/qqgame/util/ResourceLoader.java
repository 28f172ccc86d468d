/*
 * Maps "/Name" paths to asset paths under ScreenManager's context and loads pack images by id. The
 * two shared packs are kept in static fields and loaded on first request.
 */
package com.tencent.qqgame.util;

import android.graphics.Bitmap;

import com.tencent.qqgame.anim.ImageResource;
import com.tencent.qqgame.anim.PakFile;
import com.tencent.qqgame.ui.widget.ScreenManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Opens the assets by the code's "/Name" paths and keeps the packs shared by several screens.
 */
public class ResourceLoader {
	private static PakFile commPak;
	private static PakFile spritePak;

	/** The whole asset as a stream, or null when there is none. */
	public static InputStream openStream(String name) {
		try {
			// getSoundPath strips the leading slash, which asset paths do not take.
			InputStream in = ScreenManager.getInstance().getContext().getAssets().open(getSoundPath(name));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// The whole asset is copied into memory, so the returned stream still works after the
			// asset is closed.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			in.close();
			return new ByteArrayInputStream(out.toByteArray());
		} catch (Exception e) {
			// Any failure, a missing asset included, gives null rather than an exception.
			return null;
		}
	}

	/** The asset path of a "/name": without the leading slash. */
	public static String getSoundPath(String name) {
		// Only one leading slash goes: "/Comm.pak" becomes "Comm.pak".
		return name.startsWith("/") ? name.substring(1) : name;
	}

	/** The folder of a .pakx's images for this screen size. */
	public static String getScreenSizePath(String name) {
		// For example, "/Head.pakx" with the size string S gives "Head.pakx_S".
		return getSoundPath(name) + "_" + ScreenManager.getInstance().getSizeString();
	}

	/** The encoded bytes of the given images of a pack's slot. */
	public static byte[][] loadByteArrays(int[] ids, String pakPath, int slot) {
		PakFile pak = PakFile.load(pakPath);
		byte[][] result = new byte[ids.length][];
		// A pack that fails to load leaves every entry null.
		for (int i = 0; pak != null && i < ids.length; i++) {
			result[i] = ((ImageResource) pak.get(slot, ids[i])).getData();
		}
		return result;
	}

	/** The given images of a pack, decoded; null where the pack has no such image. */
	public static Bitmap[] loadBitmaps(int[] ids, String pakPath) {
		PakFile pak = PakFile.load(pakPath);
		Bitmap[] result = new Bitmap[ids.length];
		for (int i = 0; pak != null && i < ids.length; i++) {
			// Images are read from slot 1; EngineTest shows id 99 of CommHead.pak coming back
			// null.
			ImageResource image = (ImageResource) pak.get(1, ids[i]);
			result[i] = image == null ? null : image.getBitmap();
		}
		return result;
	}

	public static PakFile getCommPak() {
		// A failed load leaves the field null, so the next call tries again.
		if (commPak == null) {
			commPak = PakFile.load("/Comm.pak");
		}
		return commPak;
	}

	/** The chat pack: its phrases, tabs and emoji. */
	public static PakFile getSpritePak() {
		if (spritePak == null) {
			spritePak = PakFile.load("/CommGame.pak");
		}
		return spritePak;
	}
}
