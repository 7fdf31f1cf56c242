/*
 * Gives every screen the same setup in onCreate: the context, a layout inflater, a device id,
 * image display options and the logged-in name read from the cache settings file. Subclasses must
 * call super.onCreate first, because these fields stay null until it runs. The image loader is set
 * up here and from BaseFragment through one static guard.
 */
package com.telsadex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.telsadex.utils.SPUtils_cache;

/**
 * 所有界面的基类: 公用的上下文、Gson、布局填充器、设备号、图片选项和登录名
 */
public class BaseActivity extends Activity {
	/**
	 * Shared by all activities and by BaseFragment. It caches in memory and on disk and sets no
	 * special displayer.
	 */
	static final DisplayImageOptions IMAGE_OPTIONS = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();
	protected Context context;
	protected Gson gs = new Gson();
	protected LayoutInflater inflater;
	protected String imei;
	protected DisplayImageOptions options;
	protected DisplayImageOptions options_circle;
	protected String screen_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inflater = LayoutInflater.from(this);
		// Reading the device id throws SecurityException when the phone-state permission is not
		// granted, and then the Android ID from secure settings is used instead.
		try {
			imei = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		} catch (SecurityException e) {
			imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		initImageLoader(this);
		options = IMAGE_OPTIONS;
		options_circle = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.displayer(new CircleBitmapDisplayer()).build();
		// Read once, with an empty string meaning nobody is logged in. A login saved later is seen
		// only by screens created after it.
		screen_name = (String) SPUtils_cache.get(this, "screen_name", "");
	}

	/**
	 * 图片加载器只初始化一次
	 */
	public static void initImageLoader(Context context) {
		// init runs only the first time, so every later screen reuses the same loader. It is given
		// the application context so that it does not hold on to this activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
