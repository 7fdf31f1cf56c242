/*
 * Robolectric tests of SettingActivity. The cache row shows the size of the app's cache folder,
 * and clearing it after confirmation empties only that folder while preferences stay. Choosing a
 * font size shows its label, stores it in SPUtils and enlarges the article text in
 * ContentActivity. Logout removes only the login values from SPUtils_cache and finishes with the
 * logout result code.
 */
package com.telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.activity.ContentActivity;
import com.telsadex.activity.SettingActivity;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.SPUtils_cache;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingTest extends AppTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void cacheSizeIsShownAndClearingEmptiesTheCacheFolderOnly() throws Exception {
		// 3 * 1024 = 3072 bytes are written, which the screen must show as "3.00KB".
		Files.write(new File(app.getCacheDir(), "page").toPath(), new byte[3 * 1024]);
		// A stored preference that clearing the cache must leave untouched.
		SPUtils.put(app, "font_size", "font_size_big");
		Activity settings = open(SettingActivity.class);
		assertEquals("3.00KB", text(settings, R.id.tv_cache));
		settings.findViewById(R.id.rl_clear).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Work the confirmation posted to the main thread runs here before the size is checked
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0KB", text(settings, R.id.tv_cache));
		// All files in the cache folder are removed, not just the one written above.
		assertEquals(0, app.getCacheDir().list().length);
		assertEquals("font_size_big", SPUtils.get(app, "font_size", ""));
	}

	private static float articleTextSize() {
		// Each call opens a new ContentActivity on article 101 and returns its body's text size in
		// pixels, so a size stored in between is read on open.
		return ((TextView) open(ContentActivity.class, "topic_id", "101").findViewById(R.id.tv_content)).getTextSize();
	}

	@Test
	public void chosenFontSizeIsShownSavedAndSizesTheArticle() {
		float normal = articleTextSize();
		Activity settings = open(SettingActivity.class);
		settings.findViewById(R.id.rl_font_size).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView choices = dialog.getListView();
		// Choice 1 is the one labelled "大", stored as font_size_big.
		choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("大", text(settings, R.id.tv_font_size));
		assertEquals("font_size_big", SPUtils.get(app, "font_size", ""));
		// Only a larger size is required, not any particular value.
		assertTrue(articleTextSize() > normal);
	}

	@Test
	public void logoutRemovesOnlyTheLoginValues() {
		SPUtils_cache.put(app, "screen_name", "读者");
		SPUtils_cache.put(app, "profile_image_url", "/me.png");
		SPUtils_cache.put(app, "index_json1", "{}");
		SPUtils.put(app, "userkey", "uk9");
		Activity settings = open(SettingActivity.class);
		settings.findViewById(R.id.rl_logout).performClick();
		// The activity hands SettingActivity.resultCode_logout back to its caller before
		// finishing.
		assertEquals(SettingActivity.resultCode_logout, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
		assertEquals("", SPUtils_cache.get(app, "screen_name", ""));
		assertEquals("", SPUtils_cache.get(app, "profile_image_url", ""));
		// Cached page data and the userkey survive logout; only the screen name and profile image
		// are cleared.
		assertEquals("{}", SPUtils_cache.get(app, "index_json1", ""));
		assertEquals("uk9", SPUtils.get(app, "userkey", ""));
	}
}
