/*
 * Builds the app's directory paths under external storage when it is mounted, or else under the
 * application's internal files directory. It creates the log, image and temp image folders when
 * the single shared instance is built. Because basePath is recomputed on every call, the paths
 * follow the current storage state.
 */
package com.lorrotec.students.tools;

import android.annotation.SuppressLint;
import android.os.Environment;

import com.lorrotec.students.TSFApplication;

import java.io.File;

public class FileManager {
	@SuppressLint("SdCardPath")
	public static final String ExternalStorageDirectory = "/mnt/sdcard/MTSF/";// 存储路径
	public static final String DirectoryTempPath = ExternalStorageDirectory
			+ "image/temp/";
	public static final String TempPathImg = DirectoryTempPath + "camera.jpg";
	public static final String TempPathImg_raw = DirectoryTempPath
			+ "camera_raw.jpg";
	/**
	 * Created eagerly when the class loads, so the folders are made on first use of FileManager.
	 */
	public static FileManager manager = new FileManager();

	private FileManager() {
		FileHelper.mkdir(logDir());
		FileHelper.mkdir(imageCatchDir());
		FileHelper.mkdir(tempImageDir());
	}

	/**
	 * Removes the voice and temp image folders; the voice folder is not among those the
	 * constructor creates.
	 */
	public void delTempFile() {
		FileHelper.delete(new File(audioDir()));
		FileHelper.delete(new File(tempImageDir()));
	}

	private String basePath() {
		String path;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			path = Environment.getExternalStorageDirectory().toString();
		} else {
			path = TSFApplication.getInstance().getFilesDir().getPath();
		}
		// With storage mounted at /sdcard this returns "/sdcard/淘师傅/", and tempImageDir then gives
		// "/sdcard/淘师傅/tempimages/".
		return path + File.separator + "淘师傅" + File.separator;
	}

	public String tempImageDir() {
		return basePath() + "tempimages" + File.separator;
	}

	public String imageCatchDir() {
		return basePath() + "images" + File.separator;
	}

	public String cameraDir() {
		return basePath() + "images" + File.separator + "拍照" + File.separator;
	}

	public String audioDir() {
		return basePath() + "Voice" + File.separator;
	}

	public String appDownloadDir() {
		return basePath() + "app" + File.separator;
	}

	public String logDir() {
		return basePath() + "log" + File.separator;
	}

}
