/*
 * Shows one article. onCreate applies the saved font size, reads topic_id from the intent and
 * posts it to the server, and the reply fills the title, source line, body and comment button
 * label. The loaded article is kept in content, and the comment button opens the comment list only
 * once content is set, passing the topic and the server's comment count.
 */
package com.telsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telsadex.R;
import com.telsadex.entity.CommonEntity;
import com.telsadex.entity.ContentEntity;
import com.telsadex.utils.MyToast;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.TwitterRestClient;

import org.apache.http.Header;

/**
 * 新闻内容页: 按topic_id请求文章, 可进入跟帖
 */
public class ContentActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "ContentActivity";
	private String topic_id;
	private CommonEntity content;
	private TextView tv_title, tv_from, tv_content;
	private Button btn_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		// The saved choice maps big, middle and small to 22, 18 and 14 sp. The default value
		// matches none of them, so the layout's own size stays.
		String font_size = (String) SPUtils.get(context, "font_size", "font_size_default");
		if (font_size.equals("font_size_big")) {
			tv_content.setTextSize(22);
		} else if (font_size.equals("font_size_middle")) {
			tv_content.setTextSize(18);
		} else if (font_size.equals("font_size_small")) {
			tv_content.setTextSize(14);
		}
		findViewById(R.id.ib_back).setOnClickListener(this);
		btn_comment.setOnClickListener(this);
		topic_id = getIntent().getStringExtra("topic_id");
		content_http(topic_id);
	}

	/**
	 * The userkey is read from settings on every call, and it is an empty string when none is
	 * stored. The reply arrives after onCreate has returned, so the views are filled later.
	 */
	public void content_http(String content_id) {
		RequestParams params = new RequestParams();
		params.put("userkey", (String) SPUtils.get(context, "userkey", ""));
		params.put("content_id", content_id);
		TwitterRestClient.post(context, "/app/content", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						ContentEntity entity = gs.fromJson(new String(responseBody), ContentEntity.class);
						// Any non-zero result_code shows the server's info text and leaves content
						// null, which keeps the comment button inert.
						if (entity.result_code != 0) {
							MyToast.showShort(context, entity.info);
							return;
						}
						content = entity.result_data;
						tv_title.setText(content.title);
						tv_from.setText(content.from + "  " + content.post_time);
						tv_content.setText(content.summary);
						// The label is the count followed by the word for comments, so a count of
						// 5 gives "5跟帖".
						btn_comment.setText(content.comment_num + "跟帖");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showShort(context, "数据请求失败!");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_comment:
			// Skips clicks made before the article has loaded or after the server refused it.
			if (content != null) {
				Intent intent = new Intent(context, HotPostActivity.class);
				intent.putExtra("topic_id", topic_id);
				intent.putExtra("comment_num", content.comment_num);
				startActivity(intent);
			}
			break;
		}
	}
}
