/*
 * Robolectric tests of SearchActivity. openSearch opens the screen and keeps its result list and
 * keyword box in fields for each test. Tapping a hot keyword fills the box and searches, and
 * tapping a result opens its article. A typed keyword pages through a load-more footer, and
 * clearing the box then searching leaves no rows. An empty keyword, an unmatched one or an answer
 * with no rows is toasted, as is a failure to fetch the hot keywords.
 */
package com.telsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.telsadex.activity.ContentActivity;
import com.telsadex.activity.SearchActivity;

import newsserver.AppStart;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {
	private Activity search;
	private ListView results;
	private EditText keyword;

	/**
	 * Each test calls this first; the three fields stay null until it runs.
	 */
	private void openSearch() {
		search = open(SearchActivity.class);
		results = (ListView) search.findViewById(R.id.load_more_small_image_list_view);
		keyword = (EditText) search.findViewById(R.id.et_keyword);
	}

	@Test
	public void hotKeywordSearchesAndResultOpensTheArticle() throws Exception {
		openSearch();
		GridView grid = (GridView) search.findViewById(R.id.gv_grid);
		// The hot keywords load asynchronously, so the grid's adapter may still be null when the
		// screen opens.
		assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4));
		// The keyword button in the first grid cell both fills the box with its word and runs the
		// search.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_keywords).performClick();
		assertEquals("城市", keyword.getText().toString());
		// The first page of a search holds 5 rows, the search page size NewsServer uses.
		assertTrue(rows(results, 5));
		assertEquals(View.VISIBLE, search.findViewById(R.id.ll_after_search).getVisibility());
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		Intent article = next(search);
		assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("101", article.getStringExtra("topic_id"));
	}

	@Test
	public void typedSearchPagesWithLoadMore() throws Exception {
		openSearch();
		keyword.setText("快讯");
		search.findViewById(R.id.ib_search).performClick();
		assertTrue(waitFor(() -> results.getAdapter() != null));
		// The last adapter position is the load-more footer; clicking it adds the second page,
		// giving 8 rows.
		results.getAdapter().getView(results.getAdapter().getCount() - 1, null, results).performClick();
		assertTrue(rows(results, 8));
		search.findViewById(R.id.ib_delete).performClick();
		assertEquals("", keyword.getText().toString());
		search.findViewById(R.id.ib_search).performClick();
		layOutAgain(results);
		// Searching with the cleared keyword must leave the list empty rather than keep the
		// earlier results.
		assertTrue(rows(results, 0));
	}

	@Test
	public void emptyOrUnmatchedKeywordIsToasted() throws Exception {
		openSearch();
		search.findViewById(R.id.ib_search).performClick();
		// An empty keyword is rejected before any request, so the toast is checked at once,
		// without waiting.
		assertEquals("搜索的内容不能为空!", toast());
		keyword.setText("火星");
		search.findViewById(R.id.ib_search).performClick();
		assertTrue(waitFor(() -> "没有相关内容!".equals(toast())));
		answerAll("{\"result_code\":0,\"result_data\":{\"cur_page\":\"1\",\"total_page\":\"1\"}}");
		// The earlier toast is cleared so that the wait below cannot pass on it; only the result
		// of the new search can match.
		ShadowToast.reset();
		search.findViewById(R.id.ib_search).performClick();
		assertTrue(waitFor(() -> "没有相关内容!".equals(toast())));
	}

	@Test
	public void keywordFailureIsToasted() throws Exception {
		answerAll("{\"result_code\":1}");
		openSearch();
		// The hot-keyword request runs as the screen opens, so its failure is toasted without any
		// tap.
		assertTrue(waitFor(() -> "连接服务器失败".equals(toast())));
	}
}
