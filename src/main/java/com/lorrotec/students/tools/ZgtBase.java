package com.lorrotec.students.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Screen size and the start-up advert image saved by {@link Utils#saveImagePath}.
 */
public class ZgtBase {

	public static int getScreenWidth(Activity activity) {
		return Utils.getScreenWidth(activity);
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** Path of the saved advert image, or null when none is saved. */
	public static String getPath() {
		return Utils.preferences().getString(Utils.KEY_ADVISE_PATH, null);
	}

	/** The image at the path, or null when there is no path or the file cannot be decoded. */
	public static Bitmap getDiskBitmap(String path) {
		if (path == null) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}
