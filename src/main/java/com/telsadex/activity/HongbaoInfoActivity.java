/*
 * Static page explaining red packets. It sets its own title and finishes when the back button, the
 * only view given this listener, is clicked.
 */
package com.telsadex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telsadex.R;

/**
 * 红包说明
 */
public class HongbaoInfoActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hongbao_info);
		((TextView) findViewById(R.id.tv_title)).setText("红包说明");
		findViewById(R.id.ib_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
