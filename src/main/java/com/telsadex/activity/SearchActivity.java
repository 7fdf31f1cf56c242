/*
 * Search screen: on creation it posts the stored userkey to fetch hot keywords and shows each one
 * as a button in a grid. Tapping a keyword, or the search button when the field has text, posts a
 * paged search request. Each successful page is appended to data_list and the result list is
 * rebuilt with a fresh adapter, keeping the scroll position. Load-more asks for the next page of
 * the last keyword sent. data_list, index_page and search_keyword are shared by the click
 * handlers, load-more and the response callback, so a fresh search must clear the list and reset
 * the page before it sends. Tapping a result opens ContentActivity with that row's id.
 */
package com.telsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.R;
import com.telsadex.entity.CommonEntity;
import com.telsadex.entity.KeywordsEntity;
import com.telsadex.entity.SearchEntity;
import com.telsadex.utils.KeyBoardUtils;
import com.telsadex.utils.Logger;
import com.telsadex.utils.MyToast;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.TwitterRestClient;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

// 搜索界面
public class SearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	protected static final String TAG = "SearchActivity";
	private ImageButton ib_search;
	private ImageButton ib_back;
	private ImageButton ib_delete;
	private ListView mListView;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private LinearLayout ll_before_search;
	private LinearLayout ll_after_search;
	private EditText et_keyword;
	private GridView gv_grid;
	/**
	 * Holds the rows of every page loaded so far for the current search; MyAdapter draws it in
	 * order and onItemClick indexes it by row position.
	 */
	private List<CommonEntity> data_list;//数据集合
	/**
	 * Read once from SPUtils with "" as the default and sent with every request on this screen.
	 */
	private String userkey;//用户的标识符
	/**
	 * Stays null until a keywords response with result_code 0 arrives; TextAdapter reads it, so
	 * that adapter is attached only after this is set.
	 */
	private ArrayList<String> keywords;//热词的集合
	
	/**
	 * Saved just before the list gets a new adapter, so the view can return to the same row after
	 * a page is appended.
	 */
	private int position = 0;
	/**
	 * One-based page number: load-more increments it before sending, and the search button resets
	 * it to 1.
	 */
	private int index_page = 1;//当前第一页
	/**
	 * Set by every search_http call, so load-more follows the keyword last sent rather than the
	 * current text in the field.
	 */
	private String search_keyword;//最近一次搜索的关键字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// initData runs first and starts the asynchronous keyword request; initView then fills the
		// view fields that the request's callback uses.
		initData();
		initView();
	}
	
	private void initData() {
		data_list = new ArrayList<CommonEntity>();
		userkey = (String) SPUtils.get(context, "userkey", "");
		keywords_http();//进入本界面，先请求服务器热词
	}

	private void initView() {
		ib_search = (ImageButton) findViewById(R.id.ib_search);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_delete = (ImageButton) findViewById(R.id.ib_delete);
		ll_before_search = (LinearLayout) findViewById(R.id.ll_before_search);
		ll_after_search = (LinearLayout) findViewById(R.id.ll_after_search);
		et_keyword = (EditText) findViewById(R.id.et_keyword);

		gv_grid = (GridView) findViewById(R.id.gv_grid);
		mListView = (ListView) findViewById(R.id.load_more_small_image_list_view);
		mListView.setOnItemClickListener(this);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);

		loadMoreListViewContainer.useDefaultHeader();

		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Load-more asks for the next page of the last search, even if et_keyword has been
				// edited since.
				search_http(search_keyword, ++index_page);// 上拉加载数据！！！
			}
		});
		//绑定监听器
		ib_delete.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		ib_search.setOnClickListener(this);
		gv_grid.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_search:
			// Results are appended in search_http, so the old list must be emptied and the page
			// reset before a fresh search, or the new results would follow the old ones. The list
			// is given the emptied rows at once.
			data_list.clear();// 点击时，先清空集合！！！
			mListView.setAdapter(new MyAdapter());
			index_page = 1;// 重置请求页数！！！
			onclick_search();// 请求服务器数据
			break;
		case R.id.ib_back:// 返回按钮!
			this.finish();
			break;
		case R.id.ib_delete:// 删除按钮！
			et_keyword.setText("");
			break;
		}
	}

	// 搜索按钮的点击事件！--自定义方法
	public void onclick_search() {
		// Only zero-length text is refused; text made only of spaces is still sent as a keyword.
		if (TextUtils.isEmpty(et_keyword.getText())) {
			MyToast.showShort(context, "搜索的内容不能为空!");
		} else {
			search_http(et_keyword.getText().toString(), index_page);
		}
	}

	// 请求服务器，搜索数据
	public void search_http(String keyword, int page) {
		// The keyword grid is swapped for the results as soon as any request goes out, including
		// load-more requests.
		ib_delete.setVisibility(View.VISIBLE);//显示ib 删除！！
		ll_before_search.setVisibility(View.GONE);// 热词和热词标题要隐藏掉
		ll_after_search.setVisibility(View.VISIBLE);// 搜索结果，listview展示
		//联网请求
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		// Recorded before the request is sent, so a failed request still changes the keyword that
		// load-more asks for next.
		search_keyword = keyword;
		params.put("keyword", keyword);
		params.put("page", page);
		TwitterRestClient.post(context, "/app/search", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Read before data_list grows and the adapter is replaced; setSelection
						// below scrolls back to this row.
						position = mListView.getFirstVisiblePosition();//存放当前位置
						String jsons = new String(responseBody);
						Log.i(TAG, "搜索返回数据" + jsons);
						SearchEntity common_en = gs.fromJson(jsons,
								SearchEntity.class);
						CommonEntity result_data = common_en.result_data;
						int cur_page = Integer.valueOf(result_data.cur_page);
						int total_page = Integer.valueOf(result_data.total_page);
						// The second argument of loadMoreFinish tells whether more pages remain.
						// For example, with cur_page 1 and total_page 3 load-more stays on; with 3
						// and 3 it is turned off below.
						if (cur_page < total_page) {//判断当前页是否为最后一页！
							loadMoreListViewContainer.loadMoreFinish(false, true);
						}
						// An empty or missing page both shows a notice and turns load-more off so no
						// further pages are requested.
						if (result_data.data == null || result_data.data.size() < 1) {
							MyToast.showShort(context, "没有相关内容!");
							loadMoreListViewContainer.loadMoreFinish(false, false);
						} else {
							if (result_data.data != null) {
								data_list.addAll(result_data.data);
							}
							MyAdapter myAdapter = new MyAdapter();
							// A new adapter is built on every page instead of notifying the old
							// one, which resets the scroll; setSelection(position) restores it.
							mListView.setAdapter(myAdapter);
							mListView.setSelection(position);
							KeyBoardUtils.closeKeybord(et_keyword, context);
							if (cur_page == total_page) {
								loadMoreListViewContainer.loadMoreFinish(false,
										false);
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// 提示！
						MyToast.showShort(context, "数据请求失败!");
					}
				});

	}

	// 请求服务器，获取，热搜关键字
	public void keywords_http() {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		TwitterRestClient.post(context, "/app/get_keywords", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Any keywords response marks load-more as finished with more pages
						// available, even though no search has run yet.
						loadMoreListViewContainer.loadMoreFinish(false, true);
						String jsons = new String(responseBody);
						KeywordsEntity common_en = gs.fromJson(jsons,
								KeywordsEntity.class);
						// Any non-zero result_code shows a toast and leaves the grid without an
						// adapter.
						int result_code = common_en.result_code;
						if (result_code != 0) {
							MyToast.showShort(context, "连接服务器失败");
						} else {
							Logger.i(TAG, "搜索的热词：" + jsons);
							try {
								keywords = common_en.result_data;
							} catch (Exception e) {
								//解析失败后，显示原字段,用于测试解析失败问题使用
								MyToast.showShort(context, jsons);
								return;
							}
							// Built only after keywords is set, because getCount reads
							// keywords.size().
							TextAdapter adapter = new TextAdapter();
							gv_grid.setAdapter(adapter);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// 提示！
						MyToast.showShort(context, "数据请求失败!");
					}
				});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Logger.i(TAG, view.toString()+"--"+parent.toString());
		// Row positions in mListView match data_list one to one, because MyAdapter draws data_list
		// in order.
		CommonEntity common_en = data_list.get(position);
		MyToast.showShort(context, "进入内容页");
		Intent intent = new Intent();
		intent.putExtra("topic_id", common_en.id);
		intent.setClass(context,ContentActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Draws data_list as image rows. A new row view is inflated on every call and convertView is
	 * not reused.
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return data_list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommonEntity common_en = data_list.get(position);
			View inflate = inflater.inflate(R.layout.img_news_layout, null);
			LinearLayout ll = (LinearLayout) inflate.findViewById(R.id.ll);
			TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
			TextView tv_from = (TextView) inflate.findViewById(R.id.tv_from);
			TextView tv_comment_num = (TextView) inflate.findViewById(R.id.tv_comment_num);
			ImageView iv_img = (ImageView) inflate.findViewById(R.id.iv_img);
			ll.setBackgroundResource(R.drawable.listview_selector);
			String url = null;
			if (common_en.img.startsWith("http://")) {
				url = common_en.img;
			} else {
				url = "http://app.newsfeed.example"+common_en.img;
			}
			//将图片地址与imageview绑定
			ImageLoader.getInstance().displayImage(url, iv_img, options);
			//设置文本信息
			tv_title.setText(common_en.title);
			tv_from.setText(common_en.from);
			tv_comment_num.setText(common_en.comment_num+"跟帖");
			return inflate;
		}
		
	}
	
	/**
	 * Shows one button per hot keyword. The same adapter is the click listener for every button,
	 * and each button's tag carries its word so the handler knows which was tapped.
	 */
	class TextAdapter extends BaseAdapter implements View.OnClickListener{
		/**
		 * Overwritten by every getView call, so it only refers to the most recently inflated
		 * button.
		 */
		private Button btn_keywords;

		@Override
		public int getCount() {
			return keywords.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View inflate = inflater.inflate(R.layout.adapter_text, null);
			btn_keywords = (Button) inflate.findViewById(R.id.btn_keywords);
			btn_keywords.setOnClickListener(this);
			btn_keywords.setText(keywords.get(position));
			// The tag, not the button text, is what onClick reads back.
			btn_keywords.setTag(keywords.get(position));
			return inflate;
		}

		@Override
		public void onClick(View v) {
			String keyWord = (String) v.getTag();
			et_keyword.setText(keyWord);
			// The field is filled first so it shows the word, then the word is searched at the
			// current index_page; data_list is not cleared here.
			search_http(keyWord, index_page);
		}
		
	}
}
