package com.valnovik.files;

import java.io.File;

public class CompressedPathBuilder {

	/**
	 * The path the compressed copy of a recorded video gets: the same file name in
	 * AppHelper.compressedVideoDir, which is made when missing.
	 */
	public static String getCompressedOutputPath(String recordedPath) {
		if (recordedPath == null) {
			return null;
		}
		new File(AppHelper.compressedVideoDir).mkdirs();
		return recordedPath.replaceFirst(AppHelper.recordedVideoFolder, AppHelper.compressedFilePrefix);
	}
}
