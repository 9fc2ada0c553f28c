package com.lorrotec.students.lazyloader.util;

import android.os.Environment;

import com.lorrotec.students.TSFApplication;

import java.io.File;

/**
 * Storage root of the lazy image loader's files.
 */
public class CommonUtil {
	private static final String ROOT_DIR_NAME = "MTSF";

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The "MTSF/" directory on external storage when it is mounted, else in the app's private files
	 * directory; ends with a separator.
	 */
	public static String getRootFilePath() {
		File base;
		if (hasSDCard()) {
			base = Environment.getExternalStorageDirectory();
		} else {
			base = TSFApplication.getInstance().getFilesDir();
		}
		return base.getPath() + File.separator + ROOT_DIR_NAME + File.separator;
	}
}
