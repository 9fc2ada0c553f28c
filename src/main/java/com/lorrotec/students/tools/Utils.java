package com.lorrotec.students.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.lorrotec.students.TSFApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Helpers shared by the screens: password digest, phone check, sizes, time text, and the launch
 * counter and start-up advert kept in the app's preferences.
 */
public class Utils {
	/** Preferences file holding the launch counter and the saved advert. */
	static final String PREFS_NAME = "students_config";
	static final String KEY_LOGIN_NUMBER = "login_number";
	static final String KEY_ADVISE_PATH = "advise_path";
	static final String KEY_ADVISE_NEED = "advise_need";
	static final String KEY_ADVISE_ID = "advise_id";

	/** 中国大陆手机号：1 开头，第二位 3-9，共 11 位 */
	private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/** Avatar options for the universal image loader: cached, drawn with fully rounded corners. */
	public static final DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(1000)).build();

	static SharedPreferences preferences() {
		return TSFApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The password as sent to the server and kept in student_login: the MD5 digest of its UTF-8
	 * bytes, as 32 lower-case hex digits.
	 */
	public static String encryption(String plain) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(plain.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static boolean checkPhoneNum(String phone) {
		return PHONE_PATTERN.matcher(phone).matches();
	}

	/**
	 * Counts this start of the app and returns the count, so the first start returns 1.
	 */
	public static int getLoginNumber() {
		SharedPreferences sp = preferences();
		int number = sp.getInt(KEY_LOGIN_NUMBER, 0) + 1;
		sp.edit().putInt(KEY_LOGIN_NUMBER, number).commit();
		return number;
	}

	/** Whether the start-up advert is to be shown: the server asked for one and its image is saved. */
	public static boolean isNeedShow() {
		SharedPreferences sp = preferences();
		return sp.getInt(KEY_ADVISE_NEED, 0) > 0 && sp.getString(KEY_ADVISE_PATH, null) != null;
	}

	/** The id of the advert saved last, or -1 when none was. */
	public static int getAdviseId() {
		return preferences().getInt(KEY_ADVISE_ID, -1);
	}

	/** Keeps the advert's image path (null for none), whether to show it, and its id. */
	public static void saveImagePath(String path, int needAd, int adId) {
		preferences().edit().putString(KEY_ADVISE_PATH, path).putInt(KEY_ADVISE_NEED, needAd)
				.putInt(KEY_ADVISE_ID, adId).commit();
	}

	/** Downloads an image; null when it cannot be fetched or decoded. */
	public static Bitmap getbitmap(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Saves the bitmap as PNG in the image directory, under a name made from the given name (the
	 * image's URL). Returns the file's path, or null when it cannot be written.
	 */
	public static String saveBitmap(String name, Bitmap bitmap) {
		File dir = new File(FileManager.manager.imageCatchDir());
		dir.mkdirs();
		File file = new File(dir, encryption(name) + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** Shows the drawable (null for none) at the end of the text, keeping the other sides empty. */
	public static void setCompoundDrawable(TextView view, Drawable drawable) {
		view.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
	}

	public static boolean isOdd(int number) {
		return number % 2 != 0;
	}

	/** Seconds as "mm:ss", e.g. 125 gives "02:05". */
	public static String changeTime(int seconds) {
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	/** A duration in milliseconds as "HH:mm:ss", e.g. 1800000 gives "00:30:00". */
	public static String getTimeFromSecondnd(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/** Whether this app's process is the one the user is looking at. */
	public static boolean isRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		String packageName = context.getPackageName();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)) {
				return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			}
		}
		return false;
	}
}
