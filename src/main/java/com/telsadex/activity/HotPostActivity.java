/*
 * Shows the comment thread for one topic and lets the user add to it. The caller's intent supplies
 * topic_id, comment_num and an optional type that defaults to content. initData fetches page 1 of
 * comments for that topic and type, and the response swaps in a new MyAdapter over datas. The send
 * button calls comment_http, which on success bumps the count in the title and refetches page 1 so
 * the new comment appears. Both requests send the stored user key.
 */
package com.telsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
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
import com.telsadex.utils.KeyBoardUtils;
import com.telsadex.utils.MyToast;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.TwitterRestClient;

import java.util.List;

import org.apache.http.Header;

public class HotPostActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "HotPostActivity";

	private ListView lv_list;

	private LinearLayout ll_write_comment, ll_bar_bottom;

	private EditText et_input;

	private List<CommonEntity> datas;

	/**
	 * page stays "1" throughout this class. type is overwritten from the intent in initData.
	 */
	private String userkey, page = "1", topic_id, comment_num, type = "content";

	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_post);

		initData();
		initView();

		// init must run after initView because it writes to tv_title, and after initData because
		// it reads comment_num.
		init();
	}

	private void init() {
		// If the intent carries no comment_num extra, string concatenation prints null inside the
		// title.
		tv_title.setText("热门跟帖(" + comment_num + ")");
	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");
		
		Intent intent = getIntent();
		topic_id = intent.getStringExtra("topic_id");
		comment_num = intent.getStringExtra("comment_num");
		type = intent.getStringExtra("type");
		if (type==null) {
			type = "content";
		}

		// The request is asynchronous, and its callback reaches lv_list only after onCreate has
		// finished and initView has assigned it.
		comment_list_http(topic_id, page,type);
	}

	private void initView() {
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		lv_list = (ListView) findViewById(R.id.lv_list);

		ImageButton ib_send = (ImageButton) findViewById(R.id.ib_send);
		et_input = (EditText) findViewById(R.id.et_input);

		ib_back.setOnClickListener(this);
		ib_send.setOnClickListener(this);

		et_input.setOnEditorActionListener(new TextView.OnEditorActionListener() {  
	        @Override  
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {  
	            boolean result =false;  
	            // Only the GO action is consumed. It hides the soft keyboard and shows a toast;
	            // sending a comment is left to the send button.
	            if(actionId == EditorInfo.IME_ACTION_GO) {  
	                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
	                if (imm.isActive()) {  
	                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken() , 0);  
	                }  
	                result = true;
	                MyToast.showShort(context, "评论了");
	            }  
	            return result;  
	        }  
	    });  
	}

	public void comment_list_http(String content_id, String page, String type) {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("content_id", content_id);
		params.put("page", page);
		params.put("type", type);
		TwitterRestClient.post(context, "/app/comment_list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsons = new String(responseBody);
						Log.i(TAG, "评论列表请求：" + jsons);
						
						CommonEntity common_en = gs.fromJson(jsons, CommonEntity.class);
						String result_code = common_en.result_code;
						// result_code is compared as a string. Any value other than "0" shows the
						// raw response body as the toast.
						if (!result_code.equals("0")) {
							MyToast.showShort(context, jsons);
						} else {
							
							// The comments sit two levels deep: result_data is itself a
							// CommonEntity whose data field holds the list. Each success replaces
							// datas and the adapter.
							CommonEntity result_data = common_en.result_data;
							datas = result_data.data;
							lv_list.setAdapter(new MyAdapter());
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showShort(context,"数据请求失败!");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.ib_send:
			// Posting is refused while the inherited screen_name is empty, then while the input is
			// empty. Neither check sends a request.
			if(screen_name.equals("")){
				MyToast.showShort(context,"请登录后评论!");
				return;
			}
			if (TextUtils.isEmpty(et_input.getText())) {
				MyToast.showShort(context, "评论内容不能为空");
				return;
			}

			comment_http(topic_id, et_input.getText().toString(), type);

			break;
		default:
			break;
		}
	}

	/**
	 * type is final because the anonymous handler reads it again when it refetches the list.
	 */
	public void comment_http(String content_id, String comment, final String type) {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("content_id", content_id);
		params.put("comment", comment);
		params.put("type", type);
		TwitterRestClient.post(context, "/app/comment", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsons = new String(responseBody);
						Log.i(TAG, "发表评论请求：" + jsons);
						
						CommonEntity common_en = gs.fromJson(jsons, CommonEntity.class);
						String result_code = common_en.result_code;
						String info = common_en.info;
						
						if(result_code.equals("0")){
							MyToast.showShort(context, info);
							et_input.setText("");
							KeyBoardUtils.closeKeybord(et_input, context);
							// comment_num must parse as an integer here, or valueOf throws
							// NumberFormatException inside the callback. For example, "12" becomes
							// 13, the title shows 热门跟帖(13), and comment_num is stored back as "13"
							// for the next post.
							Integer num = Integer.valueOf(comment_num);
							Integer newNum = num + 1;
							comment_num = newNum + "";
							tv_title.setText("热门跟帖(" + newNum + ")");
							
							// Refetching page 1 reloads the list so the new comment shows. This
							// replaces the adapter again.
							comment_list_http(topic_id, page, type);
							
						}else{
							MyToast.showShort(context, info);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showShort(context, "数据请求失败!");
					}
				});
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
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
			// Each row inflates a fresh view and fills it from the CommonEntity at this position.
			CommonEntity data = datas.get(position);
			
			View view = inflater.inflate(R.layout.adapter_comment, null);
			ImageView iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
			TextView tv_nickname = (TextView) view
					.findViewById(R.id.tv_nickname);
			TextView tv_location = (TextView) view
					.findViewById(R.id.tv_location);
			TextView tv_cdate = (TextView) view.findViewById(R.id.tv_cdate);
			TextView tv_comment = (TextView) view.findViewById(R.id.tv_comment);
			
			// Relative avatar paths are resolved against the app server
			String url;
			if (data.avatar.startsWith("http://")) {
				url = data.avatar;
			} else {
				url = "http://app.news.example" + data.avatar;
			}
			// The image loads asynchronously into the row and is drawn with the options_circle
			// display options from the base class.
			ImageLoader.getInstance().displayImage(url, iv_avatar, options_circle);
			tv_nickname.setText(data.nickname);
			tv_location.setText(data.location);
			tv_cdate.setText(data.cdate);
			tv_comment.setText(data.comment);
			
			return view;
		}

	}

}
