/*
 * Hosts the home screen. On first creation it places two fragments, one in the top tab container
 * and one showing the feed for the home channel. Clicks on the search, comment and setting buttons
 * all go to the single onClick listener, which picks the target screen by view id.
 */
package com.telsadex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telsadex.activity.BaseActivity;
import com.telsadex.activity.CommentActivity;
import com.telsadex.activity.SearchActivity;
import com.telsadex.activity.SettingActivity;
import com.telsadex.activity.Tab0Fragment;
import com.telsadex.activity.Tab0FragmentTest;

/**
 * 主界面: 首页轮播、首页频道和搜索、我的评论、设置的入口
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 首页频道
	 */
	private static final String HOME_CHANNEL_ID = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_search).setOnClickListener(this);
		findViewById(R.id.btn_comment).setOnClickListener(this);
		findViewById(R.id.btn_setting).setOnClickListener(this);
		// Fragments are added only when there is no saved state, because the fragment manager
		// restores them on recreation and adding them again would stack duplicates.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction()
					.add(R.id.tab0_content, new Tab0Fragment())
					.add(R.id.main_content, new Tab0FragmentTest(HOME_CHANNEL_ID)).commit();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_search:
			intent.setClass(context, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_comment:
			intent.setClass(context, CommentActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_setting:
			intent.setClass(context, SettingActivity.class);
			startActivityForResult(intent, 0);
			break;
		}
	}
}
