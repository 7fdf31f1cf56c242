/*
 * Settings screen. It measures the app cache when created, offers a confirm dialog that empties
 * the cache, and offers a single-choice dialog whose choice is saved under the "font_size"
 * preference. A logout row returns result code 1, removes two cached profile values and closes the
 * screen.
 */
package com.telsadex.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsadex.R;
import com.telsadex.utils.DataCleanManager;
import com.telsadex.utils.Logger;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.SPUtils_cache;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "SettingActivity";
	private AlertDialog alert;
	/**
	 * Sent through setResult when the user logs out, so the activity that opened this screen can
	 * tell logout apart from a plain back.
	 */
	public final static int resultCode_logout = 1;
	private TextView tv_cache;
	private TextView tv_font_size;
	/**
	 * Stays "0KB" if measuring the cache directory throws in initData.
	 */
	private String cacheSize = "0KB";
	
	/**
	 * These four labels are compared with the strings of R.array.hobby in the font dialog; a
	 * choice that matches none of them saves nothing.
	 */
	private static String FONT_TAG_default = "默认";
	private static String FONT_TAG_big = "大";
	private static String FONT_TAG_middle = "中";
	private static String FONT_TAG_small = "小";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// The order matters: initData measures cacheSize and builds the dialog, initView finds
		// tv_cache, and only then can init show the measured size.
		initData();
		initView();
		init();
	}

	private void init() {
		//初始化界面显示
		tv_cache.setText(cacheSize);
	}

	private void initData() {
		//初始化，读取应用的缓存大小
		try {
			cacheSize = DataCleanManager.getCacheSize(context.getCacheDir());
			Logger.i(TAG, "缓存大小："+cacheSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//初始化对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Because the dialog cannot be cancelled, it closes only through one of its two buttons.
		builder.setMessage("确定要清除缓存吗?")
		       .setCancelable(false)
		       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		        	   cleanCache();//清除缓存
		           }
		       })
		       .setNegativeButton("取消", new DialogInterface.OnClickListener() {
		           public void onClick(DialogInterface dialog, int id) {
		                dialog.cancel();
		           }
		       });
		// Built once here and shown again each time the clear row is tapped.
		alert = builder.create();
	}

	/**
	 * 清除缓存
	 */
	public void cleanCache() {
		// Empties the app cache directory, the one that is measured; the label is then set to 0KB
		// without measuring it again.
		DataCleanManager.cleanInternalCache(context);
		tv_cache.setText("0KB");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		RelativeLayout rl_font_select = (RelativeLayout) findViewById(R.id.rl_font_select);//字体颜色RL
		RelativeLayout rl_font_size = (RelativeLayout) findViewById(R.id.rl_font_size);//字体大小RL
		RelativeLayout rl_help = (RelativeLayout) findViewById(R.id.rl_help);//关于快报
		RelativeLayout rl_clear = (RelativeLayout) findViewById(R.id.rl_clear);//清除缓存
		ImageButton ib_back = (ImageButton) findViewById(R.id.ib_back);//后退按钮
		RelativeLayout rl_logout = (RelativeLayout) findViewById(R.id.rl_logout);//退出登录
		tv_cache = (TextView) findViewById(R.id.tv_cache);//缓存大小
		tv_font_size = (TextView)findViewById(R.id.tv_font_size);//字体大小
		//监听
		rl_font_select.setOnClickListener(this);
		rl_font_size.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_clear.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		rl_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.rl_font_select://字体颜色
			
			break;
		case R.id.rl_font_size://字体大小
			// This is a managed dialog: the activity calls onCreateDialog(1) on the first request
			// and then reuses the same dialog.
			showDialog(1);
			break;
		case R.id.rl_help://关于快报
			
			break;
		case R.id.rl_clear://清空缓存
			//弹出对话框
			alert.show();
			break;
		case R.id.rl_logout://退出登录
			// The result code is set before the cached values are removed and the screen finishes.
			setResult(SettingActivity.resultCode_logout);
			SPUtils_cache.remove(context, "screen_name");// 清空缓存
			SPUtils_cache.remove(context, "profile_image_url");
			finish();
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:// 选择对话框
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("字体大小选择");
			final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Item 0 is checked at first, which matches ChoiceOnClickListener's starting value, so
			// confirming without a tap picks the first entry.
			builder.setSingleChoiceItems(R.array.hobby, 0, choiceListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					int choiceWhich = choiceListener.getWhich();//4.得到哪一个选项被点击
					// The stored index is looked up in the same array the dialog shows, so it
					// always falls in range.
					String hobbyStr = getResources().getStringArray(R.array.hobby)[choiceWhich];//5.从数组中读出选项的字符串
					Logger.i(TAG, "你选择了  " + hobbyStr);
					tv_font_size.setText(hobbyStr);//把结果显示出来
					//保存选择的字体！
					if(hobbyStr.equals(FONT_TAG_default)){
						SPUtils.put(context, "font_size", "font_size_default");
					}else if(hobbyStr.equals(FONT_TAG_big)){
						SPUtils.put(context, "font_size", "font_size_big");
					}else if(hobbyStr.equals(FONT_TAG_middle)){
						SPUtils.put(context, "font_size", "font_size_middle");
					}else if(hobbyStr.equals(FONT_TAG_small)){
						SPUtils.put(context, "font_size", "font_size_small");
					}
				}
			};
			builder.setPositiveButton("确定", btnListener);
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}
	
	//2.定义只能被自己使用的监听器 用于得到选中的是哪一个选项
		private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
			/**
			 * Index of the last item tapped in the dialog, starting at 0.
			 */
			private int which = 0;

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				this.which = which;
			}

			public int getWhich() {
				return which;
			}
		}
	
}
