/*
 * Reads and writes the app's main settings file, choosing the typed SharedPreferences call from
 * the runtime type of the value or default. The package-level overloads take the file name, so
 * SPUtils_cache follows the same rules for its own file.
 */
package com.telsadex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存在手机里的设置: 默认值的类型决定读写的类型
 */
public class SPUtils {
	private static final String FILE_NAME = "share_data";

	public static void put(Context context, String key, Object object) {
		put(context, FILE_NAME, key, object);
	}

	public static Object get(Context context, String key, Object defaultObject) {
		return get(context, FILE_NAME, key, defaultObject);
	}

	/**
	 * Types other than the five listed are stored as their String.valueOf text, so a null value
	 * becomes "null" and a Double 3.5 becomes "3.5". commit writes before returning.
	 */
	static void put(Context context, String file, String key, Object object) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, String.valueOf(object));
		}
		editor.commit();
	}

	/**
	 * A value must be read with a default of the type it was written with. A Long such as
	 * index_json1_time needs a Long default like 0L, or SharedPreferences throws
	 * ClassCastException. A null default, or one of any other type, returns null.
	 */
	static Object get(Context context, String file, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		}
		return null;
	}
}
