/*
 * Same typed reads and writes as SPUtils, but on a separate settings file, so its keys never clash
 * with the main file. remove deletes one key and commits at once.
 */
package com.telsadex.utils;

import android.content.Context;

/**
 * 缓存用的第二个设置文件: 频道数据和登录信息
 */
public class SPUtils_cache {
	private static final String FILE_NAME = "share_data_cache";

	public static void put(Context context, String key, Object object) {
		SPUtils.put(context, FILE_NAME, key, object);
	}

	public static Object get(Context context, String key, Object defaultObject) {
		return SPUtils.get(context, FILE_NAME, key, defaultObject);
	}

	public static void remove(Context context, String key) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
	}
}
