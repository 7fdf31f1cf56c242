/*
 * Shows the signed-in user's own comments in a pull-to-refresh list that loads more pages on
 * scroll, fetched page by page from /app/my_comment_list with the stored userkey. The page counter
 * index_page and the row list data_list are shared by every path. Refresh and a successful delete
 * clear the rows and reload page 1, while load-more raises the page and appends its rows. After
 * each successful response the list gets a fresh adapter over data_list and scrolls back to where
 * it was. The edit and cancel buttons toggle a right-hand panel on each row, and taps on a row
 * either delete that comment or open the content it was posted on.
 */
package com.telsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telsadex.R;
import com.telsadex.entity.CommentEntity;
import com.telsadex.entity.CommonEntity;
import com.telsadex.utils.Logger;
import com.telsadex.utils.MyToast;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.TwitterRestClient;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 类描述： 我的评论View
 */
public class CommentActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {
	protected static final String TAG = "CommentActivity";
	private PtrFrameLayout mPtrFrameLayout;
	private ListView mListView;
	/**
	 * Page most recently requested. It starts at 1, is raised before each load-more request and is
	 * lowered again when that request fails.
	 */
	private int index_page = 1;
	private String userkey;
	/**
	 * Rows the adapter reads directly, so clearing this list and setting a new adapter empties the
	 * screen at once.
	 */
	private List<CommonEntity> data_list;
	/**
	 * First visible row, saved on each successful response so the scroll spot survives the adapter
	 * being replaced.
	 */
	private int position = 0;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	private ImageButton ib_back;
	private Button btn_edit,btn_cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before initView because the refresh handler and the adapter both read data_list and
		// userkey.
		initData();
		// 引用评论布局文件
		setContentView(R.layout.activity_comment);
		initView();
	}

	private void initData() {
		// Read once from shared preferences and sent with every request this screen makes.
		userkey = (String) SPUtils.get(context, "userkey", "");
		data_list = new ArrayList<CommonEntity>();
	}

	

	// 界面控件变量
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		btn_edit = (Button) findViewById(R.id.btn_edit);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.load_more_list_view_ptr_frame);
		// 刷新时间
		mPtrFrameLayout.setLoadingMinTime(1000);
		mListView = (ListView) findViewById(R.id.load_more_small_image_list_view);
		mListView.setOnItemClickListener(this);
		loadMoreListViewContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultHeader();
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// A refresh may start only when the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
			}
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				Logger.i(TAG, "开始刷新");
				if (data_list != null) {
					data_list.clear();
					mListView.setAdapter(new MyAdapter());
				}
				// A refresh drops the loaded rows and restarts from page 1, so rows from the next
				// response are not added to stale ones. The list is given the emptied rows at once.
				index_page = 1;
				my_comment_list_http(index_page);
			}
		});
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				Logger.i(TAG, "加载更多");
				// The pre-increment means the first load-more after page 1 asks for page 2.
				my_comment_list_http(++index_page);
				mPtrFrameLayout.refreshComplete();
			}
		});
		// The first load is not requested directly: after 150 ms an automatic refresh runs
		// onRefreshBegin, which fetches page 1.
		mPtrFrameLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPtrFrameLayout.autoRefresh(false);
			}
		}, 150);

		mPtrFrameLayout.refreshComplete();
		ib_back.setOnClickListener(this);
		btn_edit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	// listview条目的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	// 按钮的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_edit:
			// getChildAt only returns rows that currently exist on screen, so indexes past the
			// visible rows give null and are skipped, as is the load-more footer at the end of the
			// list. Off-screen rows get their state from getView through btn_edit.isShown().
			for (int i = 0; i < data_list.size(); i++) {
				LinearLayout ll= mListView.getChildAt(i) instanceof LinearLayout ? (LinearLayout) mListView.getChildAt(i) : null;
				if (ll!=null) {
					// This assumes each row's root LinearLayout holds a FrameLayout first, with a
					// RelativeLayout as that frame's second child; changing the row layout breaks
					// these casts.
					FrameLayout fl= (FrameLayout) ll.getChildAt(0);
					RelativeLayout rl = (RelativeLayout) fl.getChildAt(1);
					Logger.i(TAG, "控件名字"+rl.toString());
					rl.setVisibility(View.VISIBLE);
				}
			}
			// Hiding btn_edit is also how getView knows edit mode is on for rows drawn later.
			btn_edit.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_cancel:
			for (int i = 0; i < data_list.size(); i++) {
				LinearLayout ll= mListView.getChildAt(i) instanceof LinearLayout ? (LinearLayout) mListView.getChildAt(i) : null;
				if (ll!=null) {
					FrameLayout fl= (FrameLayout) ll.getChildAt(0);
					RelativeLayout rl = (RelativeLayout) fl.getChildAt(1);
					Logger.i(TAG, "控件名字"+rl.toString());
					rl.setVisibility(View.GONE);
				}
			}
			btn_edit.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	// 显示数据--我的评论列表
	public void my_comment_list_http(final int cur_page) {
		final RequestParams params = new RequestParams();
		params.put("userkey", userkey); // 传入userkey
		params.put("page", cur_page);
		TwitterRestClient.post(context, "/app/my_comment_list", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// 记录当前可见位置
				position = mListView.getFirstVisiblePosition();
				String json = new String(responseBody);
				Log.i(TAG, "我的评论：" + json);
				// 解析json构造成实体类
				CommentEntity entity = gs.fromJson(json, CommentEntity.class);
				// 从约定中获取参数
				int result_code = entity.result_code;
				// Any nonzero code shows the raw response text, leaves the list as it was and ends
				// the pull-to-refresh.
				if (result_code != 0) {
					MyToast.showShort(context, json);
					mPtrFrameLayout.refreshComplete();
				} else {
					CommonEntity result_data = entity.result_data;
					// Pages are compared as strings. With cur_page "1" and, say, 12 rows, only the
					// footer dividers are turned off and the load-more state is not updated. With
					// cur_page "3" equal to total_page "3", loading is reported finished with no
					// more pages. Otherwise an empty page is reported as empty, and a page with
					// rows as having more.
					if (result_data.cur_page.equals("1") && result_data.data.size() < 20) {
						mListView.setFooterDividersEnabled(false);
					} else {
						if (result_data.cur_page.equals(result_data.total_page)) {
							loadMoreListViewContainer.loadMoreFinish(false, false);
						} else {
							if (result_data.data == null || result_data.data.size() < 1) {
								loadMoreListViewContainer.loadMoreFinish(true, false);
							} else {
								loadMoreListViewContainer.loadMoreFinish(false, true);
							}
						}
					}
					// Rows are appended, so they follow whatever earlier pages left in data_list.
					if (result_data.data != null && result_data.data.size() > 0) {
						data_list.addAll(result_data.data);
					}
					Logger.i(TAG, data_list.size() + "长度");
					// Each response builds a new adapter over the whole list, and setSelection
					// puts the saved first visible row back on top.
					MyAdapter myAdapter = new MyAdapter();
					mListView.setAdapter(myAdapter);
					mListView.setSelection(position);
					myAdapter.notifyDataSetChanged();
					mPtrFrameLayout.refreshComplete();
					myAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logger.i(TAG, "数据获取失败");
				MyToast.showShort(context, "数据获取失败");
				mPtrFrameLayout.refreshComplete();
				// A failed load-more gives its page back and ends loading, so the next one asks for it again.
				if (cur_page > 1) {
					index_page--;
					loadMoreListViewContainer.loadMoreFinish(false, true);
				}
			}
	
		});
	}
	// 删除单条评论的请求
		public void clear_comment_http(final String comment_id) {
			RequestParams params = new RequestParams();
			params.put("userkey", userkey);
			params.put("comment_id", comment_id);// 传入评论的ID
			TwitterRestClient.post(context, "/app/clear_comment", params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String jsons = new String(responseBody);
					Log.i(TAG, "清空收藏返回json：" + jsons);
					// 解析删除评论返回的json
					CommonEntity common_en = gs.fromJson(jsons, CommonEntity.class);
					String result_code = common_en.result_code;
					String info = common_en.info;
					// 判断删除是否成功
					if (result_code.equals("0")) {
						MyToast.showShort(context, "删除评论成功");
						// 数据更新
						if (data_list != null) {
							data_list.clear();
							mListView.setAdapter(new MyAdapter());
						}
						// 重新获取评论列表接口
						index_page = 1;
						my_comment_list_http(1);

					} else {
						MyToast.showShort(context, info);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// A failed delete request only shows a message; the rows stay as they were.
					MyToast.showShort(context, "数据请求失败!");
					mPtrFrameLayout.refreshComplete();
				}

			});
		}

	
	// 内部类 -- 数据适配器
	class MyAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			// The count comes straight from data_list, so the adapter always reflects the shared
			// list.
			return data_list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Item and id lookups are not used; each row instead carries its data in view tags for
			// onClick.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup arg2) {
			CommonEntity entity = data_list.get(position);
			// A new row view is inflated on every call and contentView is ignored, so each row's
			// panel visibility is set fresh here.
			View view = inflater.inflate(R.layout.adapter_comment_new, null);
			RelativeLayout rl_original = (RelativeLayout) view.findViewById(R.id.rl_original);
			TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_content_title = (TextView) view.findViewById(R.id.tv_content_title);
			ImageButton ib_delete = (ImageButton) view.findViewById(R.id.ib_delete);
			LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll);
			ll.setBackgroundResource(R.drawable.listview_selector);
			ib_delete.setOnClickListener(this);
			// The comment id is stored here, and onClick casts it back to String when deleting.
			ib_delete.setTag(entity.id);
			// 删除时的右侧部分
			RelativeLayout item_right= (RelativeLayout) view.findViewById(R.id.item_right);
			// btn_edit is hidden only while edit mode is on, and in that mode the right-hand panel
			// is shown.
			if (btn_edit.isShown()) {
				item_right.setVisibility(View.GONE);
			}else {
				item_right.setVisibility(View.VISIBLE);
			}
			// 发表时间显示
			tv_time.setText(entity.post_time);
			// 设置索引
			rl_original.setTag(entity);
			// 评论显示
			tv_comment.setText(entity.comment);
			tv_content_title.setText("原文:" + entity.content_title);
			rl_original.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			switch (v.getId()) {
			case R.id.ib_delete:
				// 删除单条评论，通过ImageButton获取标识
				String comment_id = (String) v.getTag();
				// 进行删除评论的http请求
				clear_comment_http(comment_id);
				break;
			case R.id.rl_original:
				MyToast.showShort(context, "跳转到原文");
				RelativeLayout rl_original = (RelativeLayout) v;
				CommonEntity entity = (CommonEntity) rl_original.getTag();
				String content_id = entity.content_id;
				// The content id is passed under the key "topic_id" to ContentActivity.
				intent.putExtra("topic_id", content_id);
				intent.setClass(context, ContentActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

}
