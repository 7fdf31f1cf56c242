/*
 * Topic page. It reads topic_id from the launching intent, posts it with the stored userkey to
 * /app/topic, and lists the articles that come back. data_list is assigned only by a successful
 * response, and the adapter is attached at that point. Tapping a row opens ContentActivity with
 * that article's id.
 */
package com.telsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.R;
import com.telsadex.entity.CommonEntity;
import com.telsadex.utils.Logger;
import com.telsadex.utils.MyToast;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.TwitterRestClient;

import java.util.List;

import org.apache.http.Header;

/**
 * 专题的页面的
 */
public class SpecialTopicActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
	protected static final String TAG = "SpecialTopicActivity";
	private ListView list;
	/**
	 * Null until a response with result_code "0" arrives; the list gets its adapter only after
	 * this is assigned.
	 */
	private List<CommonEntity> data_list;//请求后的数据集合
	private String userkey;
	/**
	 * getStringExtra gives null when the launching intent has no such extra.
	 */
	private String topic_id;
	private ImageView ib_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special_topic);
		// initData starts the asynchronous request first; initView then sets the list field that
		// the response callback fills.
		initData();
		initView();
	}

	//初始化界面
	private void initView() {
		list = (ListView) findViewById(R.id.list);
		ib_back = (ImageView) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		list.setOnItemClickListener(this);
	}

	//初始化数据
	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");
		topic_id = getIntent().getStringExtra("topic_id");//专题ID！
		Logger.i(TAG, "专题ID："+topic_id);
		special_http(topic_id);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions match data_list one to one, because MyAdapter draws it in order.
		CommonEntity ce = data_list.get(position);//获取当前点击的对象
		Intent intent = new Intent();
		// The article id is passed under the key "topic_id", the same key SearchActivity uses when
		// it opens ContentActivity.
		intent.putExtra("topic_id", ce.id);
		MyToast.showShort(context, "跳转"+ce.id);
		intent.setClass(context, ContentActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}
	
	public void special_http(String topic_id){
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("topic_id", topic_id);
		TwitterRestClient.post(context, "/app/topic", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String jsons = new String(responseBody);
				Log.i(TAG, "专题页面"+jsons);
				// The response is parsed as a CommonEntity whose result_data holds the article
				// list. Any result_code other than "0" has no list and shows the server's info.
				CommonEntity common_en	= gs.fromJson( jsons, CommonEntity.class);
				// Calling equals on the literal means a missing result_code counts as failure
				// instead of throwing.
				if (!"0".equals(common_en.result_code)) {
					MyToast.showShort(context, common_en.info);
					return;
				}
				//获取请求后的数组，并设置Adapter
				data_list = common_en.result_data.data;
				MyAdapter myAdapter = new MyAdapter();
				list.setAdapter(myAdapter);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				//提示！
				MyToast.showShort(context, "数据请求失败!");
			}
		});
	}
	
	/**
	 * Draws data_list as image rows, inflating a new row view on every call.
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
			//将图片地址与imageview绑定
			ImageLoader.getInstance().displayImage("http://app.newsfeed.example"+common_en.img, iv_img, options);
			//设置文本信息
			tv_title.setText(common_en.title);
			tv_from.setText(common_en.from);
			// The comment count is shown followed by the label "跟帖".
			tv_comment_num.setText(common_en.comment_num+"跟帖");
			return inflate;
		}
		
	}
	
}
