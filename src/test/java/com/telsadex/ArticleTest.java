/*
 * Drives the article screens against the local news server. It covers the article page and its
 * comment button, posting and checking comments, the picture viewer's paging and titles, and a
 * special topic's list along with its error for an unknown id. Each test opens a screen with
 * string extras and waits for asynchronous replies before asserting.
 */
package com.telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.activity.ContentActivity;
import com.telsadex.activity.HotPostActivity;
import com.telsadex.activity.PhotoViewActivity;
import com.telsadex.activity.SpecialTopicActivity;
import com.telsadex.utils.SPUtils_cache;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ArticleTest extends AppTest {

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void articleShowsItsContentAndOpensItsComments() throws Exception {
		Activity article = open(ContentActivity.class, "topic_id", "101");
		// Waits because the article arrives asynchronously; topic 101 is an article the server
		// knows.
		assertTrue(waitFor(() -> "城市快讯：地铁新线今日开通".equals(text(article, R.id.tv_title))));
		assertTrue(text(article, R.id.tv_content).startsWith("地铁新线今日开通"));
		article.findViewById(R.id.btn_comment).performClick();
		Intent comments = next(article);
		assertEquals(HotPostActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("101", comments.getStringExtra("topic_id"));
		// The count comes from the loaded article, not from any extra given to the article page.
		assertEquals("5", comments.getStringExtra("comment_num"));
	}

	@Test
	public void aLoggedInCommentIsPostedCountedAndListed() throws Exception {
		// Saved before opening, because BaseActivity reads screen_name only once, when the screen
		// is created.
		SPUtils_cache.put(app, "screen_name", "读者");
		Activity post = open(HotPostActivity.class, "topic_id", "101", "comment_num", "5");
		// The title is built from the comment_num extra alone, so it is right before any reply
		// arrives.
		assertEquals("热门跟帖(5)", text(post, R.id.tv_title));
		ListView list = (ListView) post.findViewById(R.id.lv_list);
		assertTrue(rows(list, 0));
		((EditText) post.findViewById(R.id.et_input)).setText("好消息");
		post.findViewById(R.id.ib_send).performClick();
		// After one posted comment, the list grows from 0 to 1 row, the count in the title goes
		// from 5 to 6 and the input is cleared.
		assertTrue(rows(list, 1));
		assertEquals("热门跟帖(6)", text(post, R.id.tv_title));
		assertEquals("评论成功", toast());
		assertEquals("", text(post, R.id.et_input));
		TextView comment = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment);
		assertEquals("好消息", comment.getText().toString());
	}

	@Test
	public void aCommentNeedsALoginAndAText() {
		Activity post = open(HotPostActivity.class, "topic_id", "101", "comment_num", "5");
		((EditText) post.findViewById(R.id.et_input)).setText("好消息");
		post.findViewById(R.id.ib_send).performClick();
		assertEquals("请登录后评论!", toast());
		SPUtils_cache.put(app, "screen_name", "读者");
		// Reopened so that the new screen picks up the saved login name.
		post = open(HotPostActivity.class, "topic_id", "101", "comment_num", "5");
		post.findViewById(R.id.ib_send).performClick();
		assertEquals("评论内容不能为空", toast());
	}

	@Test
	public void pictureViewerPagesFromTheCurrentPictureWithTitles() {
		Intent intent = new Intent(app, PhotoViewActivity.class)
				.putStringArrayListExtra("pic_arrays", new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")))
				.putStringArrayListExtra("title_arrays", new ArrayList<>(Arrays.asList("甲", "乙", "丙")))
				.putExtra("curImg", "/b.jpg");
		// Built directly because the viewer needs list extras and makes no request, so its checks
		// need no waiting.
		Activity viewer = Robolectric.buildActivity(PhotoViewActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.view_pager);
		assertEquals(1, pager.getCurrentItem());
		// curImg /b.jpg is index 1, shown as page 2 of 3 with its title.
		assertEquals("2/3 乙", text(viewer, R.id.tv_title));
		pager.setCurrentItem(2);
		assertEquals("3/3 丙", text(viewer, R.id.tv_title));
	}

	@Test
	public void specialTopicListsItsArticlesAndOpensThem() throws Exception {
		Activity topic = open(SpecialTopicActivity.class, "topic_id", "201");
		ListView list = (ListView) topic.findViewById(R.id.list);
		// Of the four rows, row 2 opens topic 105. The unknown id 999 makes the server refuse,
		// which shows as a toast.
		assertTrue(rows(list, 4));
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 0);
		Intent article = next(topic);
		assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("105", article.getStringExtra("topic_id"));
		open(SpecialTopicActivity.class, "topic_id", "999");
		assertTrue(waitFor(() -> "专题不存在".equals(toast())));
	}
}
