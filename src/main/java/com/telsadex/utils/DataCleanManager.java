/*
 * Measures and empties the app's cache directory by walking the file tree recursively. Sizes are
 * summed in bytes and formatted with two decimals in the largest unit that fits.
 */
package com.telsadex.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小和清除缓存
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		deleteFilesIn(context.getCacheDir());
	}

	/**
	 * listFiles returns null for a plain file, which ends the recursion. Children are emptied
	 * before their own delete, and the starting directory itself is kept.
	 */
	private static void deleteFilesIn(File directory) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteFilesIn(file);
			file.delete();
		}
	}

	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] fileList = file.listFiles();
		if (fileList == null) {
			return file.length();
		}
		for (File f : fileList) {
			size = size + getFolderSize(f);
		}
		return size;
	}

	/**
	 * 格式化单位: 不足1KB显示0KB
	 */
	private static String getFormatSize(double size) {
		// For example, 5,242,880 bytes is 5120 KB, which is divided once to give 5.00MB, while
		// 1023 bytes gives 0KB. Once the unit reaches TB, the loop stops dividing.
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return "0KB";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		int unit = 0;
		while (kiloByte >= 1024 && unit < units.length - 1) {
			kiloByte = kiloByte / 1024;
			unit++;
		}
		return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
	}
}
