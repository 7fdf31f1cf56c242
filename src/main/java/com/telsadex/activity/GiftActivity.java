/*
 * Shows the prizes the user has received as a list of card entries. On creation it reads the
 * stored user key and posts it to the gift list endpoint. Only when the response arrives with a
 * zero result code are the entries stored in data_list and a new MyAdapter attached to the list
 * view. The adapter reads data_list directly, so it must only be built after that assignment. The
 * back button closes the screen and the info layout opens HongbaoInfoActivity.
 */
package com.telsadex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.telsadex.R;
import com.telsadex.entity.GiftEntity;
import com.telsadex.entity.GiftResultEntity;
import com.telsadex.utils.Logger;
import com.telsadex.utils.MyToast;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.TwitterRestClient;

import java.util.List;

import org.apache.http.Header;

public class GiftActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected static final String TAG = "GiftActivity";
	private ListView list;
	private String userkey;
	private RelativeLayout hongbao_info_layout;
	/**
	 * Filled only from a successful gift_list response and stays null until then; MyAdapter reads
	 * it without a null check.
	 */
	private List<GiftEntity> data_list;
	private int mRightWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		// initData runs first but only starts an asynchronous request. Its callback is delivered
		// back on this main thread after onCreate returns, by which time initView has assigned
		// list.
		initData();
		initView();
	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");

		gift_list_http();
	}

	private void initView() {
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
		ib_back.setOnClickListener(this);
		hongbao_info_layout = (RelativeLayout) findViewById(R.id.hongbao_info_layout);
		hongbao_info_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.hongbao_info_layout:
			Intent intent = new Intent();
			intent.setClass(context, HongbaoInfoActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 收到的奖品列表
	 */
	public void gift_list_http() {
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		// The response handler runs on the main thread, so it can set the adapter on the list view
		// directly.
		TwitterRestClient.post(context, "/app/gift_list", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String json = new String(responseBody);
						Log.i(TAG, "我的礼物：" + json);
						GiftResultEntity entity = gs.fromJson(
								json, GiftResultEntity.class);
						int result_code = entity.result_code;
						// Any nonzero result_code is shown as a server error toast and leaves the
						// list as it was.
						if (result_code != 0) {
							MyToast.showShort(context, "服务器异常");
						} else {
							// Each successful response replaces data_list and builds a fresh
							// adapter, so the list shows only the latest response.
							data_list = entity.result_data;
							MyAdapter myAdapter = new MyAdapter();
							list.setAdapter(myAdapter);
							myAdapter.notifyDataSetChanged();
							
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Logger.i(TAG, "数据获取失败");
						MyToast.showShort(context, "数据获取失败");
					}
				});
	}
	
	class MyAdapter extends BaseAdapter implements View.OnClickListener{
		private boolean isEdit = false;
		public MyAdapter(){
			
		}
		public MyAdapter(boolean isEdit){
			this.isEdit=isEdit;
		}
		@Override
		public int getCount() {
			// An empty list still reports zero rows, but it also shows a no-prizes toast.
			if (data_list.size()<1) {
				MyToast.showShort(context, "暂无奖品");
			}
			return data_list.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.gift_item_layout, null);
			
			GiftEntity entity = data_list.get(position);
			
			TextView card_type = (TextView) view.findViewById(R.id.card_type);
			
			TextView card_money = (TextView) view.findViewById(R.id.card_money);
			TextView card_no = (TextView) view.findViewById(R.id.card_no);
			TextView card_pass = (TextView) view.findViewById(R.id.card_pass);
			// Known types set both the label and the amount. Types 1 and 50 show the recharge-card
			// label with amounts 1 and 50, and types 20 and 30 show the data-card label with
			// amounts 20 and 30. Any other type leaves both fields as they were inflated from the
			// layout.
			if(entity.type==1){
				card_type.setText("充值卡");
				card_money.setText("1");
			}else if(entity.type==20){
				card_type.setText("流量卡");
				card_money.setText("20");
			}else if(entity.type==30){
				card_type.setText("流量卡");
				card_money.setText("30");
			}else if(entity.type==50){
				card_type.setText("充值卡");
				card_money.setText("50");
			}
			
			// Card number and password are shown as received, whatever the type.
			card_no.setText(entity.card_no);
			card_pass.setText(entity.password);
			return view;
		}
		@Override
		public void onClick(View v) {
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
}
