/*
 * Hosts a remote web page in a WebView and lets that page open native screens. The page calls
 * goInfo on the bridge object registered as myObj, passing a code that picks the screen to start.
 * The back button closes the activity.
 */
package com.telsadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.umeng.fb.FeedbackAgent;
import com.telsadex.R;
import com.telsadex.utils.SPUtils;

public class HongbaoActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "HongbaoActivity";
	private WebView webViewMoney;
	private WebSettings webSettings;
	private String userkey;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbao_main);
		initData();
		initView();
	}

	private void initData() {
		userkey = (String) SPUtils.get(context, "userkey", "");
	}

	private void initView() {
		
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);
		webViewMoney = (WebView) findViewById(R.id.webViewMoney);
		
		webSettings = webViewMoney.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		
		// The page calls back into the app through "myObj". It is loaded over https, and on API 17 and
		// up (the manifest's minimum) only @JavascriptInterface methods are reachable from it.
		webViewMoney.addJavascriptInterface(new JavaScriptObject(context),"myObj");  
		// The bridge is registered and JavaScript enabled before loadUrl, so both are in place
		// when the page's scripts first run.
		webViewMoney.getSettings().setJavaScriptEnabled(true);
		// A color value of 0 makes the WebView background fully transparent, so the layout behind
		// it shows through.
		webViewMoney.setBackgroundColor(0);
		webViewMoney.loadUrl("https://gsactivity.diditaxi.com.cn/gulfstream/activity/v2/giftpackage/index?g_channel=YOUR_CHANNEL_ID");
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	class JavaScriptObject {
	    Context mContxt;
	    public JavaScriptObject(Context c) {
	    	mContxt = c;
	    }
	    @JavascriptInterface
		public void goInfo(int k){
	        if(k==1){
	        	Intent intent = new Intent();
				intent.setClass(context, HongbaoInfoActivity.class);
				startActivity(intent);
	        	
	        }else if (k==2) {
	        	Intent intent = new Intent();
				intent.setClass(context, GiftActivity.class);
				startActivity(intent);
			}else if (k==3) {//反馈意见
				FeedbackAgent agent = new FeedbackAgent(context);
				agent.startFeedbackActivity();
			}
	    }
	}
}
