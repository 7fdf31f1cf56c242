package com.telsadex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.telsadex.utils.SPUtils;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import newsserver.AppStart;
import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app against the news server stand-in on 127.0.0.1, started anew for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	private NewsServer server;
	private HttpServer canned;

	/**
	 * Each test gets a fresh server. base_url and money_url point at it before any screen opens.
	 */
	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = new NewsServer();
		String url = server.start();
		SPUtils.put(app, "base_url", url);
		SPUtils.put(app, "money_url", url);
	}

	@After
	public void stopServers() {
		server.stop();
		if (canned != null) {
			canned.stop(0);
		}
	}

	/** Points the app at a server that answers every request with this body. */
	protected void answerAll(String body) throws Exception {
		// Port 0 lets the system pick a free port, read back below.
		canned = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		canned.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length is the byte count, since each Chinese character takes several UTF-8
			// bytes.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		canned.start();
		// Only base_url moves. money_url still reaches the news server, which stays running until
		// stopServers.
		SPUtils.put(app, "base_url", "http://127.0.0.1:" + canned.getAddress().getPort());
	}

	/** Clicks the view while the server answers the app's requests with 404, and waits for the toast. */
	protected void clickWhileTheServerFails(View view, String toastText) throws Exception {
		String url = (String) SPUtils.get(app, "base_url", "");
		// Every request path now starts with /gone, which the server answers with 404.
		SPUtils.put(app, "base_url", url + "/gone");
		view.performClick();
		assertTrue(waitFor(() -> toastText.equals(toast())));
		// Restored only after the toast. If the assertion fails, the next test starts a fresh
		// server anyway.
		SPUtils.put(app, "base_url", url);
	}

	/** Starts an activity with string extras given as name, value pairs. */
	protected static <T extends Activity> T open(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		// Extras come as name, value pairs. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Gets a userkey from the server the way the app does on launch. */
	protected String launchForUserkey() throws Exception {
		open(com.telsadex.activity.SplashActivity.class);
		// The wait's result is ignored. If the server never answers, the empty string is returned.
		waitFor(() -> !"".equals(SPUtils.get(app, "userkey", "")));
		return (String) SPUtils.get(app, "userkey", "");
	}

	protected static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to five seconds.
		return AppStart.idleFor(5000, done);
	}

	protected static boolean rows(ListView list, int count) throws InterruptedException {
		// Headers and footers are excluded, so count means content rows only. A null adapter means
		// not loaded yet.
		return waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == count);
	}

	/** Lays the list out again, one pixel shorter so that the pass really runs, as the screen does while a reload is pending. */
	protected static void layOutAgain(ListView list) {
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
