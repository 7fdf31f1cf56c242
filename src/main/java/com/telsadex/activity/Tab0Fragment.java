/*
 * Builds a home tab with an auto-scrolling, looping image carousel and a page indicator, plus a
 * WebView that loads a URL saved in preferences. The carousel's pages come from the "focus"
 * entries of a JSON string embedded in initData; each entry becomes one inflated view with its
 * title and an image loaded from a fixed host plus the entry's relative path. onActivityCreated
 * must call initData, then initView, then init: init needs the inflater and list from initData and
 * the pager and indicator found by initView. The adapter holds the same prebuilt view list, adding
 * and removing those views as pages come and go.
 */
package com.telsadex.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.telsadex.R;
import com.telsadex.entity.CommonEntity;
import com.telsadex.utils.Logger;
import com.telsadex.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class Tab0Fragment extends BaseFragment{
	
	private static final String TAG = "Tab0Fragment";
	private LayoutInflater inflater;
	/**
	 * The adapter holds this same list, so a view added after it is built would change its page
	 * count.
	 */
	private List<View> viewList;
	private List<CommonEntity> focus_list;
	private CirclePageIndicator mIndicator;
	private MyViewPagerAdapter adapter;
	/**
	 * Reassigned on each loop pass, so after init it refers only to the last page.
	 */
	private View image_view;
	private WebView webViewMoney;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 填充布局
		View view = inflater.inflate(R.layout.tab0_fragment, null);
		// Returned so that getView() in initView can find the pager, indicator and WebView inside
		// it.
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		//注意先后位置
		super.onActivityCreated(savedInstanceState);
		// initView uses getView(), which is only set once onCreateView has returned.
		initData();
		initView();
		init();
	}

	private void init() {
		// One page per focus entry; the embedded JSON has three, so the carousel has three pages.
		for (int i = 0; i < focus_list.size(); i++) {
			image_view = inflater.inflate(R.layout.layout_test, null);
			ImageView iv_img = (ImageView) image_view.findViewById(R.id.iv_img);
			TextView tv_title = (TextView) image_view.findViewById(R.id.tv_title);
			tv_title.setText(focus_list.get(i).title);//设置标题
			// The entry's img is a relative path such as /upload/Images/focus_1.png, appended to
			// the fixed host prefix.
			ImageLoader.getInstance().displayImage("http://app.host.example"+focus_list.get(i).img, iv_img,options);
			viewList.add(image_view);
		}
		adapter = new MyViewPagerAdapter(viewList);
		view_pager.setAdapter(adapter);
		view_pager.startAutoScroll();
		// setCycle(true) wraps auto-scrolling from the last page back to the first.
		view_pager.setCycle(true);
		
		// Bound after setAdapter, because the indicator reads the pager's adapter when attached.
		mIndicator.setViewPager(view_pager);
	}
	
	/**
	 * Pages are prebuilt views, so each view is its own page key and is added and removed rather
	 * than created.
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		private List<View> mListViews;//内容--滚动广告

		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		/**
		 * 销毁
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}
		
		/**
		 * 实例化
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The stored view is returned as the key that isViewFromObject later compares.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		
		/**
		 * 总共数量
		 */
		@Override
		public int getCount() {
			return mListViews.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the view itself.
			return arg0 == arg1;
		}

	}

	private void initData() {
		inflater = LayoutInflater.from(context);
		viewList = new ArrayList<View>();
		
		// Only the "focus" array of this JSON is used in this fragment.
		String json = "{\"focus\":[{\"go_type\":1,\"id\":10001,\"img\":\"/upload/Images/focus_1.png\",\"width\":720,\"height\":283,\"title\":\"天津港爆炸最新消息1\"},{\"go_type\":2,\"id\":10002,\"img\":\"/upload/Images/focus_2.png\",\"width\":720,\"height\":283,\"title\":\"天津港爆炸最新消息2\"},{\"go_type\":1,\"id\":10003,\"img\":\"/upload/Images/focus_3.png\",\"width\":720,\"height\":283,\"title\":\"天津港爆炸最新消息3\"}],\"cur_page\":1,\"total_page\":23,\"data\":[{\"show_type\":\"one_img\",\"go_type\":1,\"id\":20001,\"img\":\"/upload/Images/one-1.jpg\",\"width\":720,\"height\":200,\"title\":\"金正恩宣布朝鲜进入战时状态\",\"summary\":\"金正恩向前线急派作战指挥官，朝鲜军队进入战时状态\"},{\"show_type\":\"two_img\",\"go_type1\":1,\"go_type2\":2,\"id1\":30001,\"id2\":30002,\"img1\":\"/upload/Images/two-1.jpg\",\"img2\":\"/upload/Images/two-2.jpg\",\"width\":350,\"height\":200},{\"show_type\":\"three_img\",\"go_type\":1,\"id\":40001,\"img1\":\"/upload/Images/three-1.png\",\"img2\":\"/upload/Images/three-2.png\",\"img3\":\"/upload/Images/three-3.png\",\"width\":230,\"height\":200,\"title\":\"美食诱惑\"},{\"show_type\":\"img_news\",\"go_type\":1,\"id\":50001,\"img\":\"/upload/Images/one-1.jpg\",\"width\":230,\"height\":200,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":123},{\"show_type\":\"img_news\",\"go_type\":1,\"id\":50001,\"img\":\"/upload/Images/one-1.jpg\",\"width\":230,\"height\":200,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":123},{\"show_type\":\"img_news\",\"go_type\":1,\"id\":50001,\"img\":\"/upload/Images/one-1.jpg\",\"width\":230,\"height\":200,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":123},{\"show_type\":\"img_news\",\"go_type\":1,\"id\":50001,\"img\":\"/upload/Images/one-1.jpg\",\"width\":230,\"height\":200,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":123},{\"show_type\":\"text_news\",\"go_type\":1,\"id\":60001,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":10},{\"show_type\":\"text_news\",\"go_type\":1,\"id\":60001,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":10},{\"show_type\":\"text_news\",\"go_type\":1,\"id\":60001,\"title\":\"印度少女被家人斩首\",\"from\":\"新浪网\",\"comment_num\":10}]}";
		CommonEntity common_en = gs.fromJson(json, CommonEntity.class);
		focus_list = common_en.focus;
		// Reading element 0 requires the focus list to have at least one entry.
		Logger.i(TAG, focus_list.get(0).img);
	}
	
	private AutoScrollViewPager view_pager;
	private void initView() {
		view_pager = (AutoScrollViewPager) getView().findViewById(R.id.view_pager);
		mIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
		webViewMoney = (WebView) getView().findViewById(R.id.webViewMoney);
		
		// Falls back to the given default address when no "money_url" has been saved.
		webViewMoney.loadUrl((String) SPUtils.get(context, "money_url", "http://192.168.101.131"));
	}
}
