// The start: runs the app the way Android would, under Robolectric, against the news server stand-in on
// 127.0.0.1. It launches the manifest's launcher activity, follows the screens it opens (tapping through
// the guide on a first launch) and prints each screen's activity and visible texts.
// Run it with: mvn -q test -Dtest=AppStart
package newsserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telsadex.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		NewsServer server = new NewsServer();
		String url = server.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			SPUtils.put(app, "base_url", url);
			SPUtils.put(app, "money_url", url);
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
			ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
			Activity screen = open(launch.setClassName(app, launcher.activityInfo.name));
			while (screen != null) {
				idleFor(1500, () -> false);
				System.out.println("== " + screen.getClass().getName());
				for (String text : visibleTexts(screen.getWindow().getDecorView())) {
					System.out.println("   " + text);
				}
				Intent next = shadowOf(screen).getNextStartedActivity();
				View enter = screen.findViewById(com.telsadex.R.id.btn_enter);
				if (next == null && enter != null) {
					System.out.println("   (tap " + ((Button) enter).getText() + ")");
					enter.performClick();
					next = shadowOf(screen).getNextStartedActivity();
				}
				screen = next == null ? null : open(next);
			}
		} finally {
			server.stop();
		}
	}

	/** Creates, starts and shows the activity that the intent names. */
	public static Activity open(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Lets the main thread run what reaches it (server answers too) until done holds or millis pass. Its clock
	 * moves on in steps as it runs, so that pull-to-refresh scrolling, which posts itself until its time is up,
	 * comes to an end.
	 */
	public static boolean idleFor(long millis, BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + millis;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		do {
			for (int i = 0; i < 100 && !looper.isIdle(); i++) {
				looper.runOneTask();
			}
			if (done.getAsBoolean()) {
				return true;
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(20));
			Thread.sleep(20);
		} while (System.currentTimeMillis() < deadline);
		return false;
	}

	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<>();
		if (!view.isShown()) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
