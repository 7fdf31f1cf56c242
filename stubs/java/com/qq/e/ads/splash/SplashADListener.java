// Stand-in for the splash ad SDK's listener interface (ad service, not rebuilt here).
package com.qq.e.ads.splash;

public interface SplashADListener {
	void onADDismissed();

	void onNoAD(int errorCode);

	void onADPresent();
}
