/*
 * Forwards info messages to Android Log.i, gated by a static flag.
 */
package com.telsadex.utils;

import android.util.Log;

public class Logger {
	/**
	 * False here, so both methods currently log nothing.
	 */
	private static boolean B_LOG_OPEN = false;
	public static final String TAG = "news";

	public static void inf(String msg) {
		if (B_LOG_OPEN) Log.i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (B_LOG_OPEN) Log.i(tag, msg);
	}

}
