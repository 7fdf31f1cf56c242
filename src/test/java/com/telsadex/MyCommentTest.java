/*
 * Robolectric tests of CommentActivity, the list of the user's own comments. Comments are first
 * posted through HotPostActivity by the comment helper, which waits for the success toast after
 * each one so that every post is stored, in order, before the list loads. The list shows the
 * newest first, pages by 20 with a load-more footer row, toggles a per-row delete area in edit
 * mode, opens the commented article, deletes rows, and ends a pull-to-refresh when the server
 * refuses.
 */
package com.telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsadex.activity.CommentActivity;
import com.telsadex.activity.ContentActivity;
import com.telsadex.activity.HotPostActivity;
import com.telsadex.utils.SPUtils_cache;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;

public class MyCommentTest extends AppTest {

	private void comment(String articleId, String text) throws Exception {
		// The screen is opened on an article id with a comment count of "0", the extras the helper
		// passes to HotPostActivity.
		Activity post = open(HotPostActivity.class, "topic_id", articleId, "comment_num", "0");
		((EditText) post.findViewById(R.id.et_input)).setText(text);
		post.findViewById(R.id.ib_send).performClick();
		assertTrue(waitFor(() -> "评论成功".equals(toast())));
	}

	@Test
	public void myCommentsAreListedEditedDeletedAndLeadToTheirArticle() throws Exception {
		launchForUserkey();
		SPUtils_cache.put(app, "screen_name", "读者");
		comment("101", "第一条");
		comment("104", "第二条");
		Activity mine = open(CommentActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.load_more_small_image_list_view);
		// Two comments come back newest first, so row 0 is the second one posted.
		assertTrue(rows(list, 2));
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("第二条", ((TextView) newest.findViewById(R.id.tv_comment)).getText().toString());

		mine.findViewById(R.id.btn_edit).performClick();
		// getChildAt reads a row the ListView has laid out, unlike getView, which builds a
		// detached copy, so this checks the edit state on a row actually shown.
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_right).getVisibility());
		mine.findViewById(R.id.btn_cancel).performClick();
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.item_right).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.btn_edit).getVisibility());

		// The row's original-article area opens ContentActivity with the commented article's id,
		// 104 for the newest comment.
		newest.findViewById(R.id.rl_original).performClick();
		Intent article = next(mine);
		assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("104", article.getStringExtra("topic_id"));

		newest.findViewById(R.id.ib_delete).performClick();
		assertTrue(waitFor(() -> "删除评论成功".equals(toast())));
		// One comment remains after the delete, the first one posted.
		assertTrue(rows(list, 1));
		assertEquals("第一条", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_comment)).getText().toString());
	}

	@Test
	public void pagingKeepsStepThroughAFailedLoadMoreTheListEndADeleteAndARefresh() throws Exception {
		launchForUserkey();
		SPUtils_cache.put(app, "screen_name", "读者");
		// 22 comments exceed one page; 20 is the comment page size NewsServer uses, so 2 are left
		// for the second page.
		for (int i = 1; i <= 22; i++) {
			comment("101", "评论" + i);
		}
		Activity mine = open(CommentActivity.class);
		ListView list = (ListView) mine.findViewById(R.id.load_more_small_image_list_view);
		assertTrue(rows(list, 20));
		// Position 20 is the footer row after the 20 comment rows; clicking it asks for the next
		// page.
		View footer = list.getAdapter().getView(20, null, list);
		clickWhileTheServerFails(footer, "数据获取失败");
		// The failed load-more must not have advanced the page, so clicking again still brings
		// page 2 and its 2 rows.
		footer.performClick();
		assertTrue(rows(list, 22));
		// Newest first, the oldest comment ends up last, at index 21.
		assertEquals("评论1", ((TextView) list.getAdapter().getView(21, null, list).findViewById(R.id.tv_comment)).getText().toString());

		// With 22 rows the footer sits at position 22; scrolling there shows the rows that
		// load-more added.
		list.setSelection(22);
		assertTrue(waitFor(() -> list.getLastVisiblePosition() == 22));
		mine.findViewById(R.id.btn_edit).performClick();
		// The last child is the footer, so the second to last is the last comment row; edit mode
		// must reach rows that load-more added.
		assertEquals(View.VISIBLE, list.getChildAt(list.getChildCount() - 2).findViewById(R.id.item_right).getVisibility());

		list.getAdapter().getView(0, null, list).findViewById(R.id.ib_delete).performClick();
		assertTrue(waitFor(() -> "删除评论成功".equals(toast())));
		// A delete reloads from the first page: 21 comments are left, which shows 20 rows and the
		// footer.
		assertTrue(rows(list, 20));
		footer.performClick();
		// The second page now holds only 1 comment, giving 21 rows.
		assertTrue(rows(list, 21));

		PtrFrameLayout refresh = (PtrFrameLayout) mine.findViewById(R.id.load_more_list_view_ptr_frame);
		// A refresh can start only after any earlier one has finished and the content has returned
		// to the top.
		assertTrue(waitFor(() -> !refresh.isRefreshing() && refresh.getContentView().getTop() == 0));
		refresh.autoRefresh(true);
		layOutAgain(list);
		assertTrue(rows(list, 20));
	}

	@Test
	public void aRefusedListEndsTheRefresh() throws Exception {
		answerAll("{\"result_code\":1}");
		Activity mine = open(CommentActivity.class);
		PtrFrameLayout refresh = (PtrFrameLayout) mine.findViewById(R.id.load_more_list_view_ptr_frame);
		// A refused list is toasted with the server's whole answer body.
		assertTrue(waitFor(() -> "{\"result_code\":1}".equals(toast())));
		assertTrue(waitFor(() -> !refresh.isRefreshing()));
	}
}
