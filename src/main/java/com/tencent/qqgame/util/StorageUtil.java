/*
 * Thin wrappers over Environment for the mount check and the external storage root. The directory
 * is returned whether or not the storage is mounted.
 */
package com.tencent.qqgame.util;

import android.os.Environment;

import java.io.File;

/**
 * The external storage the update is downloaded to.
 */
public class StorageUtil {
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getExternalStorageDir() {
		return Environment.getExternalStorageDirectory();
	}
}
