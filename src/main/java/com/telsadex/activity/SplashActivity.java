/*
 * Shows one of two splash images at random, asks the server for a user key when none is saved, and
 * sets up a splash ad with this activity as its listener. When the ad is dismissed or fails to
 * load, next() reads saved preferences and opens the guide screen on first launch or MainActivity
 * otherwise, finishing the splash in every branch. initData runs before initView, so the image is
 * set and the key request is sent before the ad is created. The key request is asynchronous and
 * navigation does not wait for it.
 */
package com.telsadex.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.telsadex.MainActivity;
import com.telsadex.R;
import com.telsadex.entity.CommonEntity;
import com.telsadex.entity.UserKeyEntity;
import com.telsadex.utils.Logger;
import com.telsadex.utils.MyToast;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.TwitterRestClient;

import org.apache.http.Header;

public class SplashActivity extends BaseActivity implements SplashADListener{
	private static final String TAG = "SplashActivity";
	/**
	 * Read in next() with a default of true, so a launch with no saved flag goes to the guide
	 * screen.
	 */
	private boolean isFirstIn;
	private String username;
	private String password;
	private String release;
	private ImageView splashImageView;
	protected String latitude;
	protected String longitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		initData();
		initView();//广点通加载广告
		
	}
	
	RelativeLayout container;
	private SplashAD splashAD;
	private void initView() {
		container = (RelativeLayout) this.findViewById(R.id.splash_container);
		// Passing this as the listener means onADDismissed and onNoAD decide when the app leaves
		// the splash screen.
		splashAD = new SplashAD(this, container,"YOUR_APP_ID" ,"YOUR_SPLASH_POS_ID", this);
	}

	/**
	 * Runs only from the ad callbacks, after the ad has been dismissed or failed to load.
	 */
	private void next() {
		//取出存储的数据
		username = (String) SPUtils.get(this, "username", "");
		password = (String) SPUtils.get(this, "password", "");
		isFirstIn = (Boolean) SPUtils.get(this, "isFirstIn", true);
		//如果是第一次进入,就要展示引导页
		if (isFirstIn){
			Intent mainIntent = new Intent(SplashActivity.this, GuideActivity.class);// 创建Intent对象
			startActivity(mainIntent);// 开始Activity
			this.finish();
		}else{
			/**
			 * 如果不是第一次进入 就判断有没有保存过用户名和密码。
			 * 有： 直接进入MainActivity
			 * 没有： 直接进入MainActivity并结束闪屏页
			 */
			if (username.equals("") || password.equals("")) {
				Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);// 创建Intent对象
				startActivity(mainIntent);// 直接进入MainActivity
				this.finish();
			}else{//找到数据后
				// The splash screen is finished as in the other branches.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						Intent i = new Intent(SplashActivity.this, MainActivity.class); 
						startActivity(i);
					} 
				});
				this.finish();
			}
		}
	}

	private void initData() {
		release = Build.VERSION.RELEASE;//原生系统版本号
		splashImageView = (ImageView) findViewById(R.id.splash_image_view);
		//根据X判断情况
		int x = (int) (Math.random()*100);
		Log.i(TAG, "=============== 获得X ===========:"+x);
		if(x>50){
			splashImageView.setImageResource(R.drawable.splash);
		}else{
			splashImageView.setImageResource(R.drawable.splash2);
		}
		
		//0.去获取userkey数据--如果没有
		String userkey = (String) SPUtils.get(context, "userkey", "");
		if(userkey.equals("")){//如果没有数据
			userkey_http();
		}
	}

	/**
	 * 得到应用的版本号
	 */
	public String getVersion() {
		String version;
		// Any failure to read package info returns a fallback message instead of a version name.
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			version = "没有找到对应版本号";
		}
		return version;
	}
	
	/**
	 * 获取userkey
	 */
	public void userkey_http() {
		RequestParams params = new RequestParams();
		params.put("imei", imei);//上传imei
		Logger.i(TAG, "imei:"+imei);
		// Posts the device imei to /app/get_userkey; the response handler parses the JSON and
		// stores result_data.userkey under "userkey" only when result_code is 0.
		TwitterRestClient.post(context, "/app/get_userkey", params,
				new AsyncHttpResponseHandler() {
					private UserKeyEntity entity;

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decodes the body with the platform default charset.
						String json = new String(responseBody);
						Logger.i(TAG, "from net 获得userkey:"+json);
						try {
							entity = gs.fromJson(json, UserKeyEntity.class);
						} catch (Exception e) {
							// A body that cannot be mapped to UserKeyEntity shows a toast and
							// stores nothing.
							MyToast.showShort(context, "转换异常");
							return;
						}
						int result_code = entity.result_code;
						if (result_code != 0) {
							MyToast.showShort(context, "error");// 错误情况提示
						} else {
							// 保存userkey
							CommonEntity result_data = entity.result_data;
							String userkey = result_data.userkey;
							Log.i(TAG, "userkey1:"+userkey);
							SPUtils.put(context, "userkey", userkey);
							
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// Network failure is only logged, so no key is saved and the request
						// repeats on the next launch.
						Logger.i(TAG, "数据获取失败");
					}
				});
	}

	/**
	 * @see com.qq.e.ads.splash.SplashADListener#onADDismissed()
	 */
	@Override
	public void onADDismissed() {
		next();
	}

	/**
	 * @see com.qq.e.ads.splash.SplashADListener#onNoAD(int)
	 */
	@Override
	public void onNoAD(int ecode) {
		Logger.i(TAG, "LoadSplashADFail,ecode=" + ecode);
		// Moving on when no ad loads keeps the user from staying on the splash screen.
		next();
	}

	/**
	 * @see com.qq.e.ads.splash.SplashADListener#onADPresent()
	 */
	@Override
	public void onADPresent() {
	}
}
