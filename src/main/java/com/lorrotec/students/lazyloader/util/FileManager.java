/*
 * Builds the temporary image folder path under CommonUtil's root path, in one of two forms
 * depending on whether CommonUtil reports an SD card.
 */
package com.lorrotec.students.lazyloader.util;

public class FileManager {
	public static String getSaveFilePath() {

		String tmpPath = "";

		if (CommonUtil.hasSDCard()) {

			tmpPath = CommonUtil.getRootFilePath() + "image/temp/";
		} else {

			tmpPath = CommonUtil.getRootFilePath() + "image/temp";
		}

		return tmpPath;
	}

}
