/*
 * Shown until the enter button is clicked. That click stores isFirstIn as false, opens the main
 * screen and finishes this one, so the back key does not return here.
 */
package com.telsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telsadex.MainActivity;
import com.telsadex.R;
import com.telsadex.utils.SPUtils;

/**
 * 第一次进入时的引导页, 离开后不再显示
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_enter).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SPUtils.put(context, "isFirstIn", false);
		startActivity(new Intent(context, MainActivity.class));
		finish();
	}
}
