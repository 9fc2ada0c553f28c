/*
 * Sets up process-wide state before any activity runs. init stores this instance in the static
 * appContext for getInstance, creates the Baidu location client and the notification manager,
 * takes the activity manager singleton used by every BaseActivtiy, and turns on Umeng crash
 * capture. initImageLoader then configures the global ImageLoader. Static fields hold the session
 * cookie and a notice count shared across screens. getLocationClient and getNotificationManager
 * recreate their object when the field is null.
 */
package com.lorrotec.students;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.baidu.location.LocationClient;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.lorrotec.students.tools.DatabaseHelper;
import com.lorrotec.students.tools.FileManager;
import com.lorrotec.students.view.YKActivityManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class TSFApplication extends Application {

	public static TSFApplication appContext;
	public LocationClient mLocationClient;
	public static final String ACTION_NOTICE = "com.lorrotec.students.broadcast_notice";
	public static final String ACTION_UN_NOTICE = "com.lorrotec.students.broadcast_unnotice";
	/**
	 * Starts empty and is replaced only by setSession with a non-empty value.
	 */
	public static String SESSION_COOKIES = "";
	private DatabaseHelper helper = new DatabaseHelper(this);
	private Cursor cursor;
	public static int notice = 0;

	// 应用程序的管理者
	public static YKActivityManager mActivityManager;
	public NotificationManager mNotificationManager;

	@Override
	public void onCreate() {
		init();
		initImageLoader(this);
		super.onCreate();
	}

	public void init() {
		appContext = this;
		mLocationClient = new LocationClient(getApplicationContext());
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mActivityManager = YKActivityManager.getInstance();
		// 异常处理
		MobclickAgent.setDebugMode(true);
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	public static TSFApplication getInstance() {
		return appContext;
	}

	/**
	 * 获取token
	 */
	public String getToken() {
		String token = null;
		cursor = helper.query("student_login");
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				token = cursor.getString(1);
			}
			cursor.close();
			return token;
		}
		return token;
	}

	public LocationClient getLocationClient() {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext());
		}
		return mLocationClient;
	}

	public NotificationManager getNotificationManager() {
		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return mNotificationManager;
	}

	public void clearNotification(int id) {
		// Uses the field directly, so it depends on init having run; getNotificationManager is the
		// variant that recreates the manager when it is null.
		mNotificationManager.cancel(id);
	}

	public static void setSession(String aSession) {
		// Null or empty input leaves the stored cookie unchanged, e.g. setSession("") keeps the
		// previous value; any other string replaces it.
		if (aSession == null || aSession != null && aSession.length() <= 0) {
		} else {
			SESSION_COOKIES = aSession;
		}
	}

	private void initImageLoader(Context context) {

		// Default options for every display call: ARGB_8888 bitmaps, cached in memory and on disk,
		// with the target view cleared before a new image loads.
		DisplayImageOptions mNormalImageOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.ARGB_8888).cacheInMemory(true)
				.cacheOnDisc(true).resetViewBeforeLoading(true).build();

		// Keeps one decoded size per image in memory and writes the disk cache without a size
		// limit into FileManager's image directory. It serves the most recently queued request
		// first (LIFO) on three threads.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(mNormalImageOptions)
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(new File(FileManager.manager.imageCatchDir())))
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.threadPriority(3).threadPoolSize(3)
				.build();
		ImageLoader.getInstance().init(config);

	}
}
