/*
 * Sends POST requests through one shared asynchronous HTTP client, prefixing each relative path
 * with the server address held in settings.
 */
package com.telsadex.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 访问新闻服务器: 服务器地址是一个设置(base_url), 默认为应用的服务器
 */
public class TwitterRestClient {
	public static final String BASE_URL = "http://app.newsfeed.example";

	private static AsyncHttpClient client = new AsyncHttpClient();

	public static void post(Context context, String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(context, getAbsoluteUrl(context, url), params, responseHandler);
	}

	private static String getAbsoluteUrl(Context context, String relativeUrl) {
		// The base_url setting is read on every call, so a change takes effect at the next
		// request. For example, a base_url ending in "/gone" turns "/app/content" into
		// ".../gone/app/content".
		return SPUtils.get(context, "base_url", BASE_URL) + relativeUrl;
	}

	/**
	 * 判断是否有网络
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as disconnected.
		return info != null && info.isConnected();
	}
}
