/*
 * Robolectric tests of the start-up path. The launcher entry is SplashActivity. A first launch
 * goes to GuideActivity and stores a userkey from the server, while a later launch with the guide
 * already done and a stored key goes to MainActivity. A refused or unreadable key answer is
 * toasted and stores nothing. The guide's enter button clears isFirstIn and opens MainActivity,
 * and the WeChat callback activity is declared in the manifest and closes as soon as it is
 * created.
 */
package com.telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.telsadex.activity.GuideActivity;
import com.telsadex.activity.SplashActivity;
import com.telsadex.utils.SPUtils;
import com.telsadex.wxapi.WXEntryActivity;

import newsserver.AppStart;

import org.junit.Test;

public class LaunchTest extends AppTest {

	@Test
	public void firstLaunchFromTheLauncherStoresUserkeyAndOpensGuide() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		// AppStart.open builds the activity through create, start and resume, as a launcher tap
		// would.
		Activity splash = AppStart.open(launch);
		assertEquals(GuideActivity.class.getName(), next(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The key arrives through an asynchronous request, so the test waits for any non-empty
		// value rather than one particular key.
		assertTrue(waitFor(() -> !"".equals(SPUtils.get(app, "userkey", ""))));
	}

	@Test
	public void laterLaunchOpensMainWithoutAskingForAKeyAgain() throws Exception {
		// Presetting both values makes the splash skip the guide and the key request.
		SPUtils.put(app, "isFirstIn", false);
		SPUtils.put(app, "userkey", "stored");
		Activity splash = open(SplashActivity.class);
		assertEquals(MainActivity.class.getName(), next(splash).getComponent().getClassName());
		// The condition never holds, so the main thread runs for the full half-second; any request
		// that would replace the key has time to answer before the check below.
		AppStart.idleFor(500, () -> false);
		assertEquals("stored", SPUtils.get(app, "userkey", ""));
	}

	@Test
	public void userkeyFailuresAreToastedAndNothingIsStored() throws Exception {
		// A refusal with result_code 1 is expected to toast "error", not the server's info text
		// "no".
		answerAll("{\"result_code\":1,\"info\":\"no\"}");
		open(SplashActivity.class);
		assertTrue(waitFor(() -> "error".equals(toast())));
		answerAll("not json");
		open(SplashActivity.class);
		assertTrue(waitFor(() -> "转换异常".equals(toast())));
		// After both failed launches the userkey is still unset.
		assertEquals("", SPUtils.get(app, "userkey", ""));
	}

	@Test
	public void leavingTheGuideStoresItAndOpensMain() {
		Activity guide = open(GuideActivity.class);
		guide.findViewById(R.id.btn_enter).performClick();
		// The default true is returned only if nothing was written, so false here proves the guide
		// stored the flag.
		assertEquals(false, SPUtils.get(app, "isFirstIn", true));
		Intent next = next(guide);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}

	@Test
	public void wechatCallbackEntryIsDeclaredAndRunsOnTheSignInStandIn() throws Exception {
		// getActivityInfo throws NameNotFoundException for an activity missing from the manifest,
		// which fails the test.
		app.getPackageManager().getActivityInfo(new ComponentName(app, WXEntryActivity.class), 0);
		assertTrue(open(WXEntryActivity.class).isFinishing());
	}
}
