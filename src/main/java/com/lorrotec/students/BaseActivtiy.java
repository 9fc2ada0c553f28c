/*
 * Base screen that the other activities extend. It registers each instance with the application's
 * activity manager and reports page start/end and resume/pause to Umeng analytics. It also gives
 * subclasses helpers: the stored login token and password, read from the student_login table
 * through a shared DatabaseHelper, plus the app version name and phone details.
 */
package com.lorrotec.students;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.lorrotec.students.tools.DatabaseHelper;
import com.umeng.analytics.MobclickAgent;

public class BaseActivtiy extends FragmentActivity {

	private DatabaseHelper helper = new DatabaseHelper(this);

	private Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Relies on TSFApplication.onCreate, which Android runs before any activity is created, to
		// have set mActivityManager.
		TSFApplication.mActivityManager.addActivity(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The page tag is cut from the local class name at the last dot, and onPause builds the
		// same tag so page start and end pair up.
		String tag = this.getLocalClassName().substring(
				this.getLocalClassName().lastIndexOf(".") - 1,
				this.getLocalClassName().length());
		MobclickAgent.onPageStart(tag);
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		String tag = this.getLocalClassName().substring(
				this.getLocalClassName().lastIndexOf(".") - 1,
				this.getLocalClassName().length());
		MobclickAgent.onPageEnd(tag);
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		System.gc();
		super.onDestroy();
	}

	public void ShowToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取token
	 */
	public String getToken() {
		String token = null;
		cursor = helper.query("student_login");
		if (cursor != null) {
			// With zero rows the loop does not run and null is returned; otherwise the column-1
			// value at the cursor's current position is kept. getPassword works the same way with
			// column 2.
			for (int i = 0; i < cursor.getCount(); i++) {
				token = cursor.getString(1);
			}
			cursor.close();
			return token;
		}
		return token;
	}

	public String getPassword() {
		String password = null;
		cursor = helper.query("student_login");
		if (cursor != null) {
			for (int i = 0; i < cursor.getCount(); i++) {
				password = cursor.getString(2);
			}
			cursor.close();
			return password;
		}
		return password;
	}

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersionName() {
		// Any failure while reading package info is swallowed, and this fixed failure message is
		// returned in place of a version.
		String version = "获取版本号失败";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
		}
		return version;
	}

	public String getDeviceInfo() {
		TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();
		String imsi = mTm.getSubscriberId();
		String model = Build.MODEL; // 手机型号
		String brand = Build.BRAND;// 手机品牌

		return "手机IMEI号：" + imei + "手机IESI号：" + imsi + "手机型号：" + model
				+ "手机品牌：" + brand;
	}

}
