/*
 * Checks the home feed on MainActivity against the local news server. It covers rows by show type
 * and badge, paging with a failed attempt and a last page, pull-to-refresh with a refused answer,
 * the cached first page and its freshness window, the red packet entry, the no-network toast, taps
 * into articles, topics and pictures, voting on a picture, and the older top tab's carousel. Rows
 * are counted without the list's header and footer.
 */
package com.telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.activity.ContentActivity;
import com.telsadex.activity.HongbaoActivity;
import com.telsadex.activity.PhotoViewActivity;
import com.telsadex.activity.SpecialTopicActivity;
import com.telsadex.activity.CommentActivity;
import com.telsadex.activity.SearchActivity;
import com.telsadex.activity.SettingActivity;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.SPUtils_cache;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.time.Duration;

import newsserver.AppStart;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedTest extends AppTest {
	/**
	 * A saved one-page answer for the home channel, with a text news row, a video row and the red
	 * packet flag off. It is stored under the channel's cache key to exercise the cache path.
	 */
	private static final String CACHED = "{\"result_code\":0,\"result_data\":{\"cur_page\":1,\"total_page\":1,\"hongbao\":0,"
			+ "\"data\":[{\"show_type\":\"text_news\",\"go_type\":\"1\",\"id\":\"101\",\"title\":\"缓存新闻\",\"comment_num\":\"0\"},{\"show_type\":\"video\",\"title\":\"视频\"}]}}";
	private Activity main;
	private ListView list;

	private void openMain() {
		main = open(MainActivity.class);
		// The feed list lives inside the home-channel fragment that MainActivity adds.
		list = (ListView) main.findViewById(R.id.load_more_small_image_list_view);
	}

	private View row(int position) {
		// A fresh row view from the adapter that is never laid out, so it shows bindings but not
		// sizes; shownRow is used wherever on-screen height or visibility matters.
		return list.getAdapter().getView(position, null, list);
	}

	/** The row as the list lays it out on the screen. */
	private View shownRow(int position) throws InterruptedException {
		list.setSelection(position);
		// setSelection takes effect at the next layout pass, so this waits until that row is first
		// on screen and has a height.
		assertTrue(waitFor(() -> list.getFirstVisiblePosition() == position && list.getChildAt(0).getHeight() > 0));
		return list.getChildAt(0);
	}

	private String title(int position) {
		return ((TextView) row(position).findViewById(R.id.tv_title)).getText().toString();
	}

	@Test
	public void mainScreenShowsTheHomeFeedAndOpensSearchCommentsAndSettings() throws Exception {
		openMain();
		assertTrue(rows(list, 6));
		assertEquals("城市快讯：老街区改造完工", title(1));
		Class<?>[] opened = { SearchActivity.class, CommentActivity.class, SettingActivity.class };
		int[] buttons = { R.id.btn_search, R.id.btn_comment, R.id.btn_setting };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(opened[i].getName(), next(main).getComponent().getClassName());
		}
	}

	@Test
	public void loadMoreAppendsPagesUntilTheLast() throws Exception {
		openMain();
		assertTrue(rows(list, 6));
		// The adapter's last position is the load-more footer, which rows leaves out of its count.
		View footer = row(list.getAdapter().getCount() - 1);
		// The first click fails and toasts. The next one, with the address restored, appends the
		// second page.
		clickWhileTheServerFails(footer, "获取数据失败");
		footer.performClick();
		assertTrue(rows(list, 12));
		assertEquals("城市快讯：图书馆延长开放", title(11));
		footer.performClick();
		// Runs the looper for half a second with no condition, giving a third page time to arrive;
		// the count stays at 12 because the second page is the last.
		AppStart.idleFor(500, () -> false);
		assertTrue(rows(list, 12));
		// A new main screen starts over from the first page.
		openMain();
		assertTrue(rows(list, 6));
		assertEquals("城市快讯：老街区改造完工", title(1));
	}

	@Test
	public void aRefusedRefreshEndsWithTheListEmptied() throws Exception {
		openMain();
		assertTrue(rows(list, 6));
		// From here on, every request gets result_code "1". The refresh must still toast, stop
		// spinning and leave the list empty.
		answerAll("{\"result_code\":\"1\"}");
		PtrFrameLayout refresh = (PtrFrameLayout) main.findViewById(R.id.load_more_list_view_ptr_frame);
		refresh.autoRefresh(true);
		// Forces another layout pass, as the screen runs one while a reload is pending.
		layOutAgain(list);
		assertTrue(waitFor(() -> "error".equals(toast())));
		assertTrue(waitFor(() -> !refresh.isRefreshing()));
		assertTrue(rows(list, 0));
	}

	@Test
	public void aRecreatedScreenKeepsTheFeedsChannel() throws Exception {
		// recreate passes saved state, so onCreate skips adding fragments, and the restored feed
		// fragment must still load the home channel.
		main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		list = (ListView) main.findViewById(R.id.load_more_small_image_list_view);
		assertTrue(rows(list, 6));
		assertEquals("城市快讯：老街区改造完工", title(1));
	}

	@Test
	public void freshCacheIsShownWithoutARequest() throws Exception {
		SPUtils_cache.put(app, "index_json1", CACHED);
		// An age of 29 minutes counts as fresh and 31 minutes as stale, so the cutoff lies between
		// them. Here the cache is just under it, so it is shown with no request.
		SPUtils_cache.put(app, "index_json1_time", System.currentTimeMillis() - 29 * 60 * 1000L);
		openMain();
		// Idles for half a second so that any request made would have time to replace the two
		// cached rows.
		AppStart.idleFor(500, () -> false);
		assertTrue(rows(list, 2));
		assertEquals("缓存新闻", title(0));
		// The video row is laid out with zero height.
		assertEquals(0, list.getChildAt(1).getHeight());
		// The cached answer's hongbao value of 0 keeps the red packet entry hidden.
		assertEquals(View.GONE, main.findViewById(R.id.hongbao).getVisibility());
	}

	@Test
	public void staleCacheIsShownThenRefreshedAndTheAnswerCached() throws Exception {
		SPUtils_cache.put(app, "index_json1", CACHED);
		SPUtils_cache.put(app, "index_json1_time", System.currentTimeMillis() - 31 * 60 * 1000L);
		openMain();
		// Six rows means the server's answer has replaced the two cached rows.
		assertTrue(rows(list, 6));
		assertTrue(((String) SPUtils_cache.get(app, "index_json1", "")).contains("老街区"));
		// Both the new answer and its time were saved, and the saved time must be less than a
		// minute old.
		assertTrue(System.currentTimeMillis() - (Long) SPUtils_cache.get(app, "index_json1_time", 0L) < 60000);
	}

	@Test
	public void rowsFollowTheirShowTypeAndBadges() throws Exception {
		openMain();
		assertTrue(rows(list, 6));
		// Row 0 is the carousel, measured on screen to show that it really takes up space.
		ViewPager carousel = (ViewPager) shownRow(0).findViewById(R.id.view_pager);
		assertEquals(3, carousel.getAdapter().getCount());
		assertTrue(carousel.isShown() && carousel.getHeight() > 0);
		// Rows 1 and 3 carry the hot badge, and row 3 also hides the recommend badge.
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.iv_hot).getVisibility());
		View three = row(3);
		assertEquals(View.VISIBLE, three.findViewById(R.id.iv_hot).getVisibility());
		assertEquals(View.GONE, three.findViewById(R.id.iv_recommend).getVisibility());
		View news = shownRow(4);
		// Row 4 shows the recommend badge and hides the hot one.
		assertTrue(news.findViewById(R.id.iv_recommend).isShown());
		assertEquals(View.GONE, news.findViewById(R.id.iv_hot).getVisibility());
		View picture = row(5);
		// Row 5 is a picture row with its title hidden.
		assertEquals(View.GONE, picture.findViewById(R.id.shit_title).getVisibility());
		int width = main.getWindowManager().getDefaultDisplay().getWidth();
		// The image height is 600/800 of 0.90625 of the screen width, so a 480-pixel-wide screen
		// gives 326.
		assertEquals((int) (600 * width * 0.90625 / 800), picture.findViewById(R.id.shit_img).getLayoutParams().height);
	}

	@Test
	public void redPacketEntryShowsWhenSwitchedOnAndOpensRedPackets() throws Exception {
		openMain();
		View hongbao = main.findViewById(R.id.hongbao);
		// The entry appears only after the server's answer switches red packets on.
		assertTrue(waitFor(() -> hongbao.getVisibility() == View.VISIBLE));
		hongbao.performClick();
		assertEquals(HongbaoActivity.class.getName(), next(main).getComponent().getClassName());
	}

	@Test
	public void noNetworkIsToasted() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isNetworkConnected reports offline, and the toast appears while
		// the screen opens, with no waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		openMain();
		assertEquals("请检查网络!", toast());
	}

	@Test
	public void tapsOpenArticleTopicAndPictures() throws Exception {
		openMain();
		assertTrue(rows(list, 6));
		// A text row opens its article with its own id.
		list.performItemClick(row(1), 1, 0);
		Intent article = next(main);
		assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("102", article.getStringExtra("topic_id"));

		// A picture row opens the viewer with its two pictures.
		list.performItemClick(row(5), 5, 0);
		Intent pictures = next(main);
		assertEquals(PhotoViewActivity.class.getName(), pictures.getComponent().getClassName());
		assertEquals(2, pictures.getStringArrayListExtra("pic_arrays").size());

		// Tapping the second image in row 2 opens a special topic.
		row(2).findViewById(R.id.iv_img2).performClick();
		Intent topic = next(main);
		assertEquals(SpecialTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("201", topic.getStringExtra("topic_id"));

		ViewPager carousel = (ViewPager) row(0).findViewById(R.id.view_pager);
		// Builds carousel page 2 directly. Tapping its image starts the viewer only after a reply,
		// hence the wait.
		View gallery = (View) carousel.getAdapter().instantiateItem(carousel, 2);
		gallery.findViewById(R.id.iv_img).performClick();
		assertTrue(waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
		Intent photos = next(main);
		assertEquals(PhotoViewActivity.class.getName(), photos.getComponent().getClassName());
		assertEquals("郁金香", photos.getStringArrayListExtra("title_arrays").get(1));
	}

	@Test
	public void aPictureGetsOneVoteCountedAtOnceAndKeptByTheServer() throws Exception {
		openMain();
		assertTrue(rows(list, 6));
		View picture = row(5);
		// The count goes from 10 to 11 at once, before the server answers, and the server's answer
		// then shows the success toast.
		picture.findViewById(R.id.ding).performClick();
		assertEquals("11", ((TextView) picture.findViewById(R.id.ding_text)).getText().toString());
		assertTrue(waitFor(() -> "顶成功".equals(toast())));
		// After one vote, both the up and down buttons only toast that a vote was already given,
		// and the count stays the same.
		picture.findViewById(R.id.cai).performClick();
		assertEquals("您已顶过!", toast());
		picture.findViewById(R.id.ding).performClick();
		assertEquals("您已顶过!", toast());
		assertEquals("11", ((TextView) picture.findViewById(R.id.ding_text)).getText().toString());

		// Emptying the cached answer makes the new screen fetch from the server, which must report
		// the vote and show the active icon.
		SPUtils_cache.put(app, "index_json1", "");
		openMain();
		assertTrue(rows(list, 6));
		View again = row(5);
		assertEquals("11", ((TextView) again.findViewById(R.id.ding_text)).getText().toString());
		ImageView ding = (ImageView) again.findViewById(R.id.ding_img);
		assertEquals(R.drawable.ding_active, shadowOf(ding.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void earlierHomeTabCarouselScrollsAndCycles() {
		openMain();
		// The older top tab is laid out above the feed.
		View tab = main.findViewById(R.id.tab0_content);
		ViewPager pager = (ViewPager) tab.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		WebView money = (WebView) tab.findViewById(R.id.webViewMoney);
		// Its web view loads the money_url setting, which the test base points at the local
		// server.
		assertEquals(SPUtils.get(app, "money_url", ""), shadowOf(money).getLastLoadedUrl());
		assertTrue(pager.isShown() && pager.getHeight() > 0 && list.getHeight() > 0);
		// After 1.6 seconds the carousel is on page 1, and after a further 3.2 seconds it is on
		// page 0, having wrapped from the last of its three pages.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(1, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
		assertEquals(0, pager.getCurrentItem());
	}
}
