// Stand-in for the splash ad SDK (ad service, not rebuilt here): it never has an ad, so it reports
// onNoAD at once and the app moves on.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

public class SplashAD {
	public static final int NO_AD = 501;

	public SplashAD(Activity activity, ViewGroup container, String appId, String posId, SplashADListener listener) {
		// Answers inside the constructor; the SDK answers only after trying to load an ad.
		listener.onNoAD(NO_AD);
	}
}
