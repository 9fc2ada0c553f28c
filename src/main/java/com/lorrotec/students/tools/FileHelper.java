package com.lorrotec.students.tools;

import java.io.File;

/**
 * File-system helpers for {@link FileManager}'s directories.
 */
public class FileHelper {

	/** Creates the directory and any missing parents. */
	public static boolean mkdir(String path) {
		return new File(path).mkdirs();
	}

	/** Deletes the file, or the directory with everything in it. */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
