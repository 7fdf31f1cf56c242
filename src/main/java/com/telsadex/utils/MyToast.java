/*
 * Shows a short toast with the given text in the given context.
 */
package com.telsadex.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
