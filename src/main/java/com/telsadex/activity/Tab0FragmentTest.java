/*
 * Shows one news channel as a scrolling list of mixed row layouts, fed by a paged index service
 * and a local cache. On creation, init reads the channel's cached JSON and its timestamp: a fresh
 * cache is shown as is, a stale one is shown and then refreshed, and a missing one triggers a
 * request for page 1. Pull-to-refresh and scroll-to-load-more both go through index_http, whose
 * responses pass to showData, which appends rows to data_list and binds a new MyAdapter. MyAdapter
 * picks a layout for each row from its show_type. Its click handlers, onItemClick and the vote and
 * comment buttons open detail activities or post votes to the server.
 */
package com.telsadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.telsadex.R;
import com.telsadex.entity.ChannelEntity;
import com.telsadex.entity.CommonEntity;
import com.telsadex.utils.Logger;
import com.telsadex.utils.MyToast;
import com.telsadex.utils.SPUtils;
import com.telsadex.utils.SPUtils_cache;
import com.telsadex.utils.TwitterRestClient;

import in.srain.cube.util.LocalDisplay;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;

/**
 * The fields below are shared by the lifecycle methods, the network callbacks and the adapters.
 * data_list, index_page and position together decide which rows are shown and where the list
 * stands after each response.
 */
public class Tab0FragmentTest extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private static final String BASE_URL1 = "http://app.newsfeed.example";
	private MyAdapter myAdapter;
	private CommonEntity common_en;
	public String channel_id;
	private String userkey;
	private Activity activity;
	private PtrFrameLayout mPtrFrameLayout;
	private ListView mListView;
	private LoadMoreListViewContainer loadMoreListViewContainer;
	/**
	 * First visible row, captured just before each successful index response is shown. showData
	 * passes it to setSelection after binding the new adapter, so the scroll spot survives
	 * appended pages.
	 */
	private int position = 0;
	/**
	 * Set true in onPause. initView reads it to tell a first setup from a later one.
	 */
	private boolean paused = false;
	/**
	 * Rows from all loaded pages, in server order. It is cleared only when a pull-to-refresh
	 * starts, and MyAdapter and onItemClick index it directly.
	 */
	private List<CommonEntity> data_list;
	/**
	 * Page last requested. It starts at 1, rises by one for each load-more, falls back by one when
	 * that request fails, and resets to 1 on refresh.
	 */
	private int index_page = 1;
	private TextView textView;
	private static final int RESET_POSITION = 1;
	private WebView webViewMoney;
	private ImageView closeWebView;
	private String total_page;	
	/**
	 * show_type values that MyAdapter.getView maps to layouts. Any other value gets an empty view.
	 */
	private static final String TYPE_FOCUS = "focus";
	private static final String TYPE_ONE_IMG = "one_img";	
	private static final String TYPE_TWO_IMG = "two_img";
	private static final String TYPE_THREE_IMG = "three_img";
	private static final String TYPE_IMG_NEWS = "img_news";
	private static final String TYPE_TEXT_NEWS = "text_news";
	private static final String TYPE_SHIT = "shit";
	private static final String TYPE_BEAUTY = "beauty";
	private AutoScrollViewPager view_pager;
	private View image_view;
	private CirclePageIndicator mIndicator;
	private MyViewPagerAdapter adapter;
	private List<View> viewList;
	/**
	 * First visible row, saved in onPause and applied again in onResume.
	 */
	private int onPause_position;
	private static final String SAVE_PAUSE_POSITION = "mListView_position";
	private static final String TAG = "Tab0FragmentTest";
	/**
	 * go_type codes. CONTENT_TYPE rows open ContentActivity and TOPIC_TYPE rows open
	 * SpecialTopicActivity.
	 */
	private static final String TOPIC_TYPE = "2";
	private static final String CONTENT_TYPE = "1";
	/**
	 * Set only when the network was up during initView. showData checks it for null before
	 * changing its visibility.
	 */
	private ImageView hongbao;
	private TextView tokenTextView;
	/**
	 * Played on the vote icon after a vote is recorded locally in a shit row.
	 */
	private Animation animation;
	/**
	 * Display size in pixels, read in onActivityCreated and used to size the images in shit rows.
	 */
	public int screenWidth;
	public int screenHeight;
	public Tab0FragmentTest() {
		super();
	}

	public Tab0FragmentTest(String channel_id) {
		this.channel_id = channel_id;
		// Kept in the arguments too, so a fragment that the system recreates through the default
		// constructor gets its channel back.
		Bundle args = new Bundle();
		args.putString("channel_id", channel_id);
		setArguments(args);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads channel_id back from the arguments, which both the channel constructor and a
		// system recreation supply. With no arguments, the field keeps the value it already had.
		if (getArguments() != null) {
			channel_id = getArguments().getString("channel_id");
		}
		initData();
		// The user key is sent with every request made here: the index, the image set and the
		// votes. It is empty when none is stored.
		userkey = (String) SPUtils.get(context, "userkey", "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab0_fragment_test, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.i(TAG, "创建了");
		// initView must run before init, because init may call showData or
		// mPtrFrameLayout.autoRefresh, and both need the views that initView finds.
		initView(savedInstanceState);
		init();
		activity = (Activity) context;
		// Reads the full display size into a Point. The x and y values become screenWidth and
		// screenHeight.
		Point outSize = new Point(); 
		activity.getWindow().getWindowManager().getDefaultDisplay().getSize(outSize);
		screenWidth = outSize.x;
		screenHeight = outSize.y;
		animation = AnimationUtils.loadAnimation(context, R.anim.animation);
	}

	private void init() {
		//步骤一：先从本地取,先拿到index_json和index_json的时间
		String jsons = (String) SPUtils_cache.get(context,"index_json"+channel_id, "");
		Long cache_time = (Long) SPUtils_cache.get(context, "index_json"+channel_id+"_time", 0L);
		Calendar cal=Calendar.getInstance();  
		Long cache_time_now=cal.getTimeInMillis();
		// The cache counts as fresh when its time is non-zero and at most 1,800,000 ms old, which
		// is 30 × 60 × 1000. Cached at 10:00:00 and read at 10:20:00, the age is 1,200,000 ms, so
		// only the cache is shown. Read at 10:40:00, the age is 2,400,000 ms, so the cache is
		// shown and a refresh follows.
		if (!jsons.equals("")) {
			//步骤二：本地取出后,判断上次缓存时间与现在时间相差是否大于30分钟。。
			if(cache_time!=0&&(cache_time_now-cache_time<=1800000)){//=30分钟
				//步骤四：小于30分钟，说明还没过期，直接显示本地内容	
				showData(jsons);
			}else {//步骤三：大于30分钟，说明过期，先显示本地内容，后服务器请求
				showData(jsons);
				// autoRefresh starts the pull-to-refresh cycle. Its onRefreshBegin clears the
				// cached rows just shown and loads page 1 again.
				mPtrFrameLayout.autoRefresh();			
			}		
		}else{
			//说明没有缓存,直接请求网络
			index_http(channel_id, index_page);
			}
	}

	/**
	 * Both lists must exist before any response or cached JSON is shown, so this runs in onCreate,
	 * ahead of init.
	 */
	private void initData() {
		data_list = new ArrayList<CommonEntity>();
		viewList = new ArrayList<View>();		
	}

	@Override
	public void onPause() {
		super.onPause();
		// 做一个标记 处理adapter处理逻辑
		paused = true;
		// 记录第一个可见item的索引
        onPause_position = mListView.getFirstVisiblePosition();
        // The first visible row is also written to preferences. onResume restores the row from the
        // in-memory onPause_position.
        SPUtils.put(context, SAVE_PAUSE_POSITION, onPause_position);
	}

	private void initView(final Bundle savedInstanceState) {
		// 下拉刷新布局find
		mPtrFrameLayout = (PtrFrameLayout) getView().findViewById(
				R.id.load_more_list_view_ptr_frame);

		mPtrFrameLayout.setResistance(3F);// 阻力
		mPtrFrameLayout.setLoadingMinTime(1000); // 显示时间最小
		// header
		final StoreHouseHeader header = new StoreHouseHeader(
				mPtrFrameLayout.getContext());
		header.setPadding(0, LocalDisplay.dp2px(15), 0, 0);
		header.setTextColor(getResources().getColor(R.color.mblue));
		header.initWithString("Loading");
		mPtrFrameLayout.setHeaderView(header);
		mPtrFrameLayout.addPtrUIHandler(header);
		// Pulling down calls checkCanDoRefresh on each gesture. When the pull is released past the
		// threshold, onRefreshBegin runs once.
		mPtrFrameLayout.setPtrHandler(new PtrHandler() {
			/**
			 * 检查是否可以下拉刷新
			 */
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
					View header) {
				// Checks mListView rather than the content view passed in, so a pull starts a
				// refresh only while the list is scrolled to its top.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						mListView, header);
			}

			/**
			 * 开始下拉刷新
			 */
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// With no network, the header closes at once and a toast is shown. No request is
				// made and the current rows stay.
				if (!TwitterRestClient.isNetworkConnected(context)) {
					mPtrFrameLayout.refreshComplete();
					MyToast.showShort(context,"请检查网络!");
				} else {
					Logger.i(TAG, "开始刷新");
					// A refresh restarts paging. Without clearing here, showData would append page
					// 1 again onto the rows already shown. The list is told of the emptied rows.
					data_list.clear();
					if (myAdapter != null) {
						myAdapter.notifyDataSetChanged();
					}
					index_page=1;
					index_http(channel_id, index_page);
				}
			}
		});

		/**
		 * 初始化listView加载更多
		 */
		mListView = (ListView) getView().findViewById(
				R.id.load_more_small_image_list_view);
		// Row taps go to onItemClick. Images inside carousel and two-image rows have their own
		// click handler in MyAdapter instead.
		mListView.setOnItemClickListener(this);

		loadMoreListViewContainer = (LoadMoreListViewContainer) getView()
				.findViewById(R.id.load_more_list_view_container);
		loadMoreListViewContainer.useDefaultHeader();
		// 设置加载更多handler
		loadMoreListViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				Logger.i(TAG, "加载更多");
				// Pre-increment, so the page counter advances before the request. A failed
				// load-more request rolls it back in index_http.
				index_http(channel_id, ++index_page);
				// Closes any open pull-to-refresh header as load-more begins. The page request
				// itself continues asynchronously.
				mPtrFrameLayout.refreshComplete();

			}
		});
		// Without a network at setup, the web view, close button, red-packet icon and token text
		// are never looked up and stay null.
		if (!TwitterRestClient.isNetworkConnected(context)) {
			mPtrFrameLayout.refreshComplete();
			MyToast.showShort(context,"请检查网络!");

		} else {
			if (savedInstanceState == null) {
				Logger.i(TAG, "savedInstanceState是null");

			}
			if (!paused) {// 首次进入
				mPtrFrameLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
					}
				}, 0);
			}
			
			mPtrFrameLayout.refreshComplete();
			// Web view shown over the list, with a transparent background (colour 0) and
			// JavaScript enabled. The close button hides both the web view and itself.
			webViewMoney = (WebView) getView().findViewById(R.id.webViewMoney);
	         webViewMoney.setBackgroundColor(0); 
	         WebSettings webSettings = webViewMoney.getSettings();
	         webSettings.setJavaScriptEnabled(true);
	         closeWebView = (ImageView) getView().findViewById(R.id.closeWebView);
	         closeWebView.setOnClickListener(new View.OnClickListener(){
	        	@Override
	 			public void onClick(View v) {
	 				webViewMoney.setVisibility(View.GONE);
	 				closeWebView.setVisibility(View.GONE);
	 			} 
	         });
	         // Opens HongbaoActivity. Whether the icon is shown is decided later by showData from
	         // each response's hongbao flag.
	         hongbao = (ImageView) getView().findViewById(R.id.hongbao);
	         hongbao.setOnClickListener(new View.OnClickListener(){
		        	@Override
		 			public void onClick(View v) {
		        		Intent intent=new Intent();
		        		intent.setClass(context, HongbaoActivity.class);
		        		startActivity(intent);
		 			}
	          });
	         tokenTextView = (TextView) getView().findViewById(R.id.hongbao_token);

			
		}

	}
	
	/**
	 * Fills an already inflated one-image row. It shows the hot badge for CONTENT_TYPE and the
	 * topic badge for TOPIC_TYPE, loads the image from the base prefix plus entity.img, and sets
	 * the title.
	 */
	public View init_one_img_layout(View one_img_view,CommonEntity entity) {
		ImageView iv_special_topic = (ImageView) one_img_view
				.findViewById(R.id.iv_special_topic);
		ImageView iv_hot = (ImageView) one_img_view.findViewById(R.id.iv_hot);
		TextView tv_title = (TextView) one_img_view.findViewById(R.id.tv_title);
		if (CONTENT_TYPE.equals(entity.go_type)) {
			iv_hot.setVisibility(View.VISIBLE);
		} else if (TOPIC_TYPE.equals(entity.go_type)) {
			iv_special_topic.setVisibility(View.VISIBLE);
		}
		ImageView iv_img = (ImageView) one_img_view.findViewById(R.id.iv_img);
		ImageLoader.getInstance().displayImage(BASE_URL1+entity.img,
				iv_img, options);
		tv_title.setText(entity.title);
		return one_img_view;
	}
	
	public View init_two_img_layout(CommonEntity entity) {
		View two_img_view = inflater
				.inflate(R.layout.two_img_layout, null);
		ImageView iv_img1 = (ImageView) two_img_view
				.findViewById(R.id.iv_img1);
		ImageView iv_img2 = (ImageView) two_img_view
				.findViewById(R.id.iv_img2);
		ImageLoader.getInstance().displayImage(BASE_URL1+entity.img1,
				iv_img1, options);
		ImageLoader.getInstance().displayImage(BASE_URL1+entity.img2,
				iv_img2, options);
		return two_img_view;
	}

	/**
	 * Fetches one page of the channel index. A successful first page overwrites the channel cache
	 * and its timestamp, then every page appends its rows through showData.
	 */
	public void index_http(String channel_id, int page) {
		// Each request carries the user key, the channel and the page number, for example page 2
		// of channel "5".
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("channel_id", channel_id);
		params.put("page", page);
		TwitterRestClient.post(context, "/app/index2", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Taken before showData binds a new adapter, so setSelection can bring the
						// list back to the row that was on top.
						position = mListView.getFirstVisiblePosition();// 获取ListView的位置
						// Marks load-more as done with more pages to come. showData then closes it
						// if this response turns out to be the last page.
						loadMoreListViewContainer.loadMoreFinish(false, true);
						String jsons = new String(responseBody);
						Log.i(TAG, "频道首页（包括APP首页）"+jsons);
						//添加数据到缓存
						if (page == 1) {
							// Only page 1 is cached, together with its fetch time, so init can
							// later show the channel's first page without a request.
							SPUtils_cache.put(context, "index_json"+channel_id, jsons);
							Calendar cal=Calendar.getInstance();
							Long cache_time=cal.getTimeInMillis();
							SPUtils_cache.put(context, "index_json"+channel_id+"_time", cache_time);
						}
						showData(jsons);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showShort(context,"获取数据失败");
						mPtrFrameLayout.refreshComplete();
						// A failed load-more gives its page back and ends loading, so the next
						// one asks for it again.
						if (page > 1) {
							index_page--;
							loadMoreListViewContainer.loadMoreFinish(false, true);
						}
					}
				});
	}
	/***
	 * 
	 * 标签详情组图
	 * 接口入参
	img_content_id=栏目id
	 * @param img_content_id
	 */
	public void img_content_http(String img_content_id) {
		// Asks for one image set by its id. On success, it opens PhotoViewActivity with that set's
		// images and titles.
		RequestParams params = new RequestParams();
		params.put("userkey", userkey);
		params.put("img_content_id", img_content_id);
		TwitterRestClient.post(context, "/app/img_content", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsons = new String(responseBody);
						ChannelEntity entity = gs.fromJson(jsons, ChannelEntity.class);						
						// Here, an integer result_code other than 1 leads to the viewer. showData
						// instead requires the string "0".
						if(entity.result_code!=1){							
							List<CommonEntity> result_datas=entity.result_data;
							ArrayList<String> pic_arrays = new ArrayList<String>();
							ArrayList<String> title_arrays = new ArrayList<String>();
							// Builds two parallel lists, so pic_arrays at index i and title_arrays
							// at index i come from the same entry. An empty result gives two empty
							// lists, and the viewer still opens.
							for (CommonEntity result_data : result_datas) { 
								String img = result_data.img;
								String title = result_data.title;
								pic_arrays.add(img);
								title_arrays.add(title);
							}
							Intent intent=new Intent();
							intent.setClass(context, PhotoViewActivity.class);
							intent.putStringArrayListExtra("pic_arrays", pic_arrays);
							intent.putStringArrayListExtra("title_arrays", title_arrays);
							context.startActivity(intent);						
						}	else {
							MyToast.showShort(context, "请求失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						MyToast.showShort(context,"获取数据失败");
					}
				});
	}

	/**
	 * Parses one index response and appends its rows. Unparsable JSON ends the refresh and leaves
	 * the list unchanged.
	 */
	public void showData(String jsons) {
		try {
			common_en = gs.fromJson(jsons, CommonEntity.class);
		} catch (Exception e) {
			mPtrFrameLayout.refreshComplete();
			return;
		}
		// Only result_code "0" adds rows. Any other code shows a toast and closes the refresh
		// header, leaving the list as it was.
		if (common_en.result_code.equals("0")) {			
			CommonEntity coen = common_en.result_data;
			//判断是否为最后一页
			String cur_page=coen.cur_page;
			String total_page=coen.total_page;
			// Compares the page strings. With cur_page "3" and total_page "3", load-more is
			// closed. With "2" and "3", it stays enabled.
			if (cur_page.equals(total_page)) {
				//已经是最后一页 不显示底部加载更多
				loadMoreListViewContainer.loadMoreFinish(false, false);		
			}else {
				//显示底部加载更多
				loadMoreListViewContainer.loadMoreFinish(false, true);
			}
			// Rows are appended, never replaced, so a caller that wants a fresh list clears
			// data_list first, as onRefreshBegin does.
			if(coen.data!=null){
				data_list.addAll(coen.data);
				}
			// A hongbao value of 1 shows the red-packet icon and any other value hides it. The
			// null checks cover the case where initView skipped the lookup.
			if(coen.hongbao==1){//红包通知开关
				if(hongbao!=null){
					hongbao.setVisibility(View.VISIBLE);
				}
			}else {
				if(hongbao!=null){
					hongbao.setVisibility(View.GONE);
				}				
			}
				// A new adapter is bound on each response. setSelection then moves to position,
				// the row recorded in index_http, or to that field's earlier value when init shows
				// the cache.
				myAdapter = new MyAdapter();
				mListView.setAdapter(myAdapter);
				mListView.setSelection(position);
				myAdapter.notifyDataSetChanged();				
			
			mPtrFrameLayout.refreshComplete();

		} else {
			MyToast.showShort(context, "error");
			mPtrFrameLayout.refreshComplete();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		SPUtils.get(context, SAVE_PAUSE_POSITION, 0);
		// When rows are loaded, reattaches the existing adapter and returns to the row saved in
		// onPause. With no rows or no adapter, nothing changes.
		if(myAdapter!=null&&data_list!=null&&data_list.size()>0){
			mListView.setAdapter(myAdapter);
			mListView.setSelection(onPause_position);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes data_list. go_type "1" logs an analytics event named "channel_" plus
		// the channel id and opens ContentActivity. "2" opens SpecialTopicActivity. Otherwise, a
		// row with an empty title opens the photo viewer.
		CommonEntity entity = data_list.get(position);
		if (CONTENT_TYPE.equals(entity.go_type)) {
			MobclickAgent.onEvent(context, "channel_"+channel_id);
			intent.putExtra("topic_id", entity.id);
			intent.putExtra("type", "");
			intent.setClass(context, ContentActivity.class);
			startActivity(intent);
		} else if (TOPIC_TYPE.equals(entity.go_type)) {
			intent.putExtra("topic_id", entity.id);
			intent.putExtra("type", "");
			intent.setClass(context, SpecialTopicActivity.class);
			startActivity(intent);
		} else if ("".equals(entity.title)) {
			MobclickAgent.onEvent(context, "channel_"+channel_id);
			intent.putExtra("type", "meinv");
			intent.setClass(context, PhotoViewActivity.class);
			intent.putStringArrayListExtra("pic_arrays", entity.pic_arrays);
			// The viewer gets the row's whole picture list plus its first entry as the picture to
			// show first.
			intent.putExtra("curImg", entity.pic_arrays.get(0));
			context.startActivity(intent);
		}
	}

	/**
	 * Builds every row anew from data_list without reusing convertView. It also handles taps on
	 * carousel and two-image row images, which carry their entity as the view tag.
	 */
	class MyAdapter extends BaseAdapter implements View.OnClickListener{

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
			View view=null;
			if(data_list.size()<position){
				return null;
			}
			final CommonEntity entity = data_list.get(position);
			String show_type=entity.show_type;
			// A focus row becomes an auto-scrolling carousel with one page per child entity in
			// entity.data. A focus row whose data is empty falls through to the other show_type
			// checks.
			if (TYPE_FOCUS.equals(show_type)&&entity.data.size()>0) {
				view = inflater.inflate(
						R.layout.bufen_one, null);
				view_pager = (AutoScrollViewPager) view
						.findViewById(R.id.view_pager);
				mIndicator = (CirclePageIndicator) view
						.findViewById(R.id.indicator);
				// Each focus row rebuilds the shared carousel fields, so view_pager, mIndicator,
				// adapter and viewList always refer to the focus row built most recently.
				viewList = new ArrayList<View>();				
				List<CommonEntity> focus_list=entity.data;
				for(int i=0;i<focus_list.size();i++){
					CommonEntity focus=focus_list.get(i);
					image_view = inflater
							.inflate(R.layout.layout_test, null);
					ImageView iv_img = (ImageView) image_view
							.findViewById(R.id.iv_img);
					iv_img.setOnClickListener(this);
					TextView tv_title = (TextView) image_view
							.findViewById(R.id.tv_title);
					tv_title.setText(focus.title);		
					// The tag carries the slide's entity to onClick, which reads go_type and id
					// from it.
					iv_img.setTag(focus);
					String url ;
					// A full URL is used as is, while a relative path such as "/up/a.jpg" gets
					// BASE_URL1 in front of it. The other row types follow the same rule.
					if (focus.img.startsWith("http://")) {
						url = focus.img;
					}else {						
						url = BASE_URL1+focus.img;
					}
					ImageLoader.getInstance().displayImage(url,
							iv_img, options);
					viewList.add(image_view);					
				}				
				adapter = new MyViewPagerAdapter(viewList);
				view_pager.setAdapter(adapter);
				mIndicator.setViewPager(view_pager);
				// The carousel advances one page every 2000 ms, that is, every two seconds.
				view_pager.setInterval(2000);
				view_pager.startAutoScroll();	
			}else if (TYPE_ONE_IMG.equals(show_type)) {//一张大图
				view = inflater
						.inflate(R.layout.one_img_layout, null);
				LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
				ll.setBackgroundResource(R.drawable.listview_selector);
				ImageView iv_special_topic = (ImageView) view
						.findViewById(R.id.iv_special_topic);
				ImageView iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
				TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
				if (CONTENT_TYPE.equals(entity.go_type)) {
					iv_hot.setVisibility(View.VISIBLE);
				} else if (TOPIC_TYPE.equals(entity.go_type)) {
					iv_special_topic.setVisibility(View.VISIBLE);
				}
				ImageView iv_img = (ImageView) view.findViewById(R.id.iv_img);
				String url ;
				if (entity.img.startsWith("http://")) {
					url = entity.img;
				}else {
					url = BASE_URL1+entity.img;
				}
				ImageLoader.getInstance().displayImage(url,
						iv_img, options);
				tv_title.setText(entity.title);			
			}else if(TYPE_TWO_IMG.equals(show_type)){//两张小图
				view = inflater
						.inflate(R.layout.two_img_layout, null);
				LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
				ll.setBackgroundResource(R.drawable.listview_selector);
				ImageView iv_img1 = (ImageView) view
						.findViewById(R.id.iv_img1);
				ImageView iv_img2 = (ImageView) view
						.findViewById(R.id.iv_img2);
				iv_img1.setOnClickListener(this);
				iv_img2.setOnClickListener(this);
				// Both images share the row entity as their tag. onClick tells them apart by view
				// id and reads id1 and go_type1, or id2 and go_type2.
				iv_img1.setTag(entity);
				iv_img2.setTag(entity);
				String url1 ;
				if (entity.img1.startsWith("http://")) {
					url1 = entity.img1;
				}else {
					url1= BASE_URL1+entity.img1;
				}
				String url2;
				if (entity.img2.startsWith("http://")) {
					url2 = entity.img2;
				}else {
					url2 = BASE_URL1+entity.img2;
				}
				ImageLoader.getInstance().displayImage(url1,
						iv_img1, options);
				ImageLoader.getInstance().displayImage(url2,
						iv_img2, options);
			}else if (TYPE_THREE_IMG.equals(show_type)) {				
				view = inflater
						.inflate(R.layout.three_img_layout, null);
				LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
				ll.setBackgroundResource(R.drawable.listview_selector);
				TextView tv_title = (TextView) view
						.findViewById(R.id.tv_title); 
				ImageView iv_img1 = (ImageView) view
						.findViewById(R.id.iv_img1);
				ImageView iv_img2 = (ImageView) view
						.findViewById(R.id.iv_img2);
				ImageView iv_img3 = (ImageView) view
						.findViewById(R.id.iv_img3);
				ImageView iv_recommend = (ImageView) view
						.findViewById(R.id.iv_recommend); 
				ImageView iv_hot = (ImageView) view
						.findViewById(R.id.iv_hot);
				RelativeLayout rl_recommend_hot= (RelativeLayout) view
						.findViewById(R.id.rl_recommend_hot);
				TextView tv_from = (TextView) view
						.findViewById(R.id.tv_from);
				TextView tv_comment_num = (TextView) view
						.findViewById(R.id.tv_comment_num);						
				// is_hot 0 hides the badge strip and both badges. 1 shows the strip with the hot
				// badge, and 2 shows it with the recommend badge. Other values leave the layout's
				// defaults.
				if (entity.is_hot==0) {//显示正常标题样式
					rl_recommend_hot.setVisibility(View.GONE);
					iv_recommend.setVisibility(View.GONE);
					iv_hot.setVisibility(View.GONE);
				}else if (entity.is_hot==1) {
					rl_recommend_hot.setVisibility(View.VISIBLE);
					iv_hot.setVisibility(View.VISIBLE);
					iv_recommend.setVisibility(View.GONE);
				}else if (entity.is_hot==2) {
					rl_recommend_hot.setVisibility(View.VISIBLE);
					iv_hot.setVisibility(View.GONE);
					iv_recommend.setVisibility(View.VISIBLE);
				}
				tv_from.setText(entity.from);
				// The comment count is followed by a suffix, so a count of 12 shows as "12跟帖".
				tv_comment_num.setText(entity.comment_num+"跟帖");
				String url1 ;
				if (entity.img1.startsWith("http://")) {
					url1 = entity.img1;
				}else {
					url1= BASE_URL1+entity.img1;
				}
				String url2;
				if (entity.img2.startsWith("http://")) {
					url2 = entity.img2;
				}else {
					url2 = BASE_URL1+entity.img2;
				}
				String url3;
				if (entity.img3.startsWith("http://")) {
					url3 = entity.img3;
				}else {
					url3 = BASE_URL1+entity.img3;
				}
				ImageLoader.getInstance().displayImage(url1,
						iv_img1, options);
				ImageLoader.getInstance().displayImage(url2,
						iv_img2, options);
				ImageLoader.getInstance().displayImage(url3,
						iv_img3, options);
				
				tv_title.setText(entity.title);
			}else if (TYPE_IMG_NEWS.equals(show_type)) {//图文类型
				view = inflater
						.inflate(R.layout.img_news_layout, null);
				
				LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
				ll.setBackgroundResource(R.drawable.listview_selector);
				
				TextView tv_title = (TextView) view
						.findViewById(R.id.tv_title);
				TextView tv_from = (TextView) view
						.findViewById(R.id.tv_from);
				TextView tv_comment_num = (TextView) view
						.findViewById(R.id.tv_comment_num);
				ImageView iv_img = (ImageView) view
						.findViewById(R.id.iv_img);
				ImageView iv_hot = (ImageView) view
						.findViewById(R.id.iv_hot);
				ImageView iv_recommend = (ImageView) view
						.findViewById(R.id.iv_recommend);
				 RelativeLayout rl_recommend_hot= (RelativeLayout) view
						.findViewById(R.id.rl_recommend_hot);
				 String url ;
				 if (entity.img.startsWith("http://")) {
						url = entity.img;
					}else {						
						url = BASE_URL1+entity.img;
					}
					ImageLoader.getInstance().displayImage(url,
						iv_img, options);
					// is_hot 0 removes the badge strip and both badges from the layout. Values 1
					// and 2 choose which badge is visible, while setting the strip itself to
					// INVISIBLE.
					if (entity.is_hot==0) {//显示正常标题样式
						rl_recommend_hot.setVisibility(View.GONE);
						iv_recommend.setVisibility(View.GONE);
						iv_hot.setVisibility(View.GONE);
					}else if (entity.is_hot==1) {
						rl_recommend_hot.setVisibility(View.INVISIBLE);
						iv_hot.setVisibility(View.VISIBLE);
						iv_recommend.setVisibility(View.GONE);
					}else if (entity.is_hot==2) {
						rl_recommend_hot.setVisibility(View.INVISIBLE);
						iv_hot.setVisibility(View.GONE);
						iv_recommend.setVisibility(View.VISIBLE);
					}
					tv_title.setText(entity.title);
					tv_from.setText(entity.from);
					tv_comment_num.setText(entity.comment_num+"跟帖");
			}else if (TYPE_TEXT_NEWS.equals(show_type)) {//文字类型
				view = inflater
						.inflate(R.layout.text_news_layout, null);
				LinearLayout ll=(LinearLayout) view.findViewById(R.id.ll);
				ll.setBackgroundResource(R.drawable.listview_selector);
				TextView tv_comment_num = (TextView) view
						.findViewById(R.id.tv_comment_num);
				TextView tv_title = (TextView) view
				.findViewById(R.id.tv_title);
				tv_comment_num.setText(entity.comment_num+"跟帖");
				tv_title.setText(entity.title);
			}else if (TYPE_SHIT.equals(show_type)) {
				view = inflater
						.inflate(R.layout.shit_layout, null);
				LinearLayout ll=(LinearLayout) view.findViewById(R.id.shit_ll);
				ll.setBackgroundResource(R.drawable.listview_selector);
				ImageView iv_special_topic = (ImageView) view
						.findViewById(R.id.iv_special_topic);
				ImageView iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
				TextView tv_title = (TextView) view.findViewById(R.id.shit_title);
				if (CONTENT_TYPE.equals(entity.go_type)) {
					iv_hot.setVisibility(View.VISIBLE);
				} else if (TOPIC_TYPE.equals(entity.go_type)) {
					iv_special_topic.setVisibility(View.VISIBLE);
				}
				final ImageView shit_img_view = (ImageView) view
						.findViewById(R.id.shit_img);
				// The URL stays empty when img is null or empty, and the image view is then
				// removed from the layout.
				String url = "";
				if (!"".equals(entity.img)&&entity.img!=null) {
					if (entity.img.startsWith("http://")) {
						url = entity.img;
					}else {
						url= BASE_URL1+entity.img;
					}
				}				
				if (url=="") {
					shit_img_view.setVisibility(View.GONE);
				}else {
					Log.i(TAG, "shit_img:"+entity.img);	
					// When the server gives a width, the height is set before loading: img_height
					// × screenWidth × 0.90625 / img_width. A 400×300 image on a 1080-pixel screen
					// gives 300 × 1080 × 0.90625 / 400 = 734.06, cast to 734.
					if(entity.img_width>0){//设置ListView中ImageView的大小
						Log.i(TAG, screenWidth+"|"+screenHeight);
						ViewGroup.LayoutParams para = shit_img_view.getLayoutParams();  
								para.width=ViewGroup.LayoutParams.MATCH_PARENT; 
								para.height=(int) ((entity.img_height)*screenWidth*0.90625/entity.img_width);     
						shit_img_view.setLayoutParams(para); 
					}
					ImageLoader imageLoader = ImageLoader.getInstance();
					imageLoader.displayImage(url,shit_img_view, options,new ImageLoadingListener(){
						@Override
						public void onLoadingStarted(String arg0, View arg1) {}
						@Override
						public void onLoadingFailed(String arg0, View arg1,FailReason arg2) {}
						@Override
						public void onLoadingComplete(String arg0, View view, Bitmap bitmap) {
							// Only when the server gave no width is the height taken from the
							// decoded bitmap, by the same ratio. A 600×400 bitmap on a 1080-pixel
							// screen gives 1080 × 400 × 0.90625 / 600 = 652.5, cast to 652.
							if (entity.img_width<=0) {
								ViewGroup.LayoutParams params = view.getLayoutParams();
								params.height = (int) ((screenWidth*bitmap.getHeight()*0.90625/bitmap.getWidth()));
							}							
						}						
						@Override
						public void onLoadingCancelled(String arg0, View arg1) {}
					});
				}
				// A title that is empty after trimming hides the title view. The trimmed text is
				// still set on it.
				if (entity.title.trim().equals("")) {
					tv_title.setVisibility(View.GONE);
				}
				tv_title.setText(entity.title.trim());
				//顶部分
				LinearLayout ding = (LinearLayout) view
						.findViewById(R.id.ding);
				TextView ding_text = (TextView) view
						.findViewById(R.id.ding_text);
				// ding_num is a string and is shown as given. A stored up-vote (is_ding 1)
				// switches the icon to its active image.
				ding_text.setText(entity.ding_num);
				if (entity.is_ding==1) {
					ImageView imgView=(ImageView) view
							.findViewById(R.id.ding_img);
					imgView.setImageResource(R.drawable.ding_active);
				}
				// The row id is captured for the vote requests sent by both the ding and cai
				// buttons.
				final String shit_id = entity.id;
				ding.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Log.i("ding", "顶成功");
						// A row takes one vote in total: an earlier up-vote or down-vote blocks
						// both buttons and only shows a toast.
						if (entity.is_ding==1) {
							MyToast.showShort(context, "您已顶过!");
						}else if (entity.is_cai==1) {
							MyToast.showShort(context, "您已踩过!");
						}else {
							// The count is raised both in the entity, so a rebuilt row shows it,
							// and in the visible text, turning "5" into "6". A count that is not a
							// whole number makes parseInt throw.
							entity.ding_num=(Integer.parseInt(entity.ding_num)+1)+"";
							entity.is_ding=1;
							// v is the clicked ding container, so these lookups search only inside
							// that row's button.
							TextView ding_text=(TextView) v
									.findViewById(R.id.ding_text);
							ding_text.setText((Integer.parseInt(ding_text.getText().toString())+1)+"");
							Log.i("ding_text", Integer.parseInt(ding_text.getText().toString())+"");
							final ImageView imgView=(ImageView) v
									.findViewById(R.id.ding_img);
							imgView.setImageResource(R.drawable.ding_active);
							imgView.startAnimation(animation);
							//发送到服务器
							RequestParams params = new RequestParams();
							params.put("userkey", userkey);
							params.put("shit_id", shit_id);
							// dtype 1 marks an up-vote, and the cai button sends 2 to the same
							// endpoint. ctype is 1 when the entity has pictures and 0 otherwise.
							params.put("dtype", 1);
							if (entity.pic_arrays.size()>0) {
								params.put("ctype", 1);
							}else {
								params.put("ctype", 0);
							}
							TwitterRestClient.post(context, "/app/ding", params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] responseBody) {
											// The local count and icon changed before the request
											// was sent. The reply only shows a toast and does not
											// change them back.
											MyToast.showShort(context, "顶成功");
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody, Throwable error) {
											MyToast.showShort(context, "获取数据失败");
										}
									});
						}
					} 
				});
				//踩分
				LinearLayout cai = (LinearLayout) view
						.findViewById(R.id.cai);
				TextView cai_text = (TextView) view
						.findViewById(R.id.cai_text);
				cai_text.setText(entity.cai_num);
				if (entity.is_cai==1) {
					ImageView imgView=(ImageView) view
							.findViewById(R.id.cai_img);
					imgView.setImageResource(R.drawable.cai_active);
				}
				cai.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Log.i("ding", "踩成功");
						if (entity.is_cai==1) {
							MyToast.showShort(context, "您已踩过!");
						}else if (entity.is_ding==1) {
							MyToast.showShort(context, "您已顶过!");
						}else {
							// Mirrors the ding handler: it raises cai_num in the entity and on
							// screen, marks is_cai, and posts dtype 2.
							entity.cai_num=(Integer.parseInt(entity.cai_num)+1)+"";
							entity.is_cai=1;
							TextView cai_text=(TextView) v
									.findViewById(R.id.cai_text);
							cai_text.setText((Integer.parseInt(cai_text.getText().toString())+1)+"");
							final ImageView imgView=(ImageView) v
									.findViewById(R.id.cai_img);
							imgView.setImageResource(R.drawable.cai_active);
							imgView.startAnimation(animation);
							//发送到服务器
							RequestParams params = new RequestParams();
							params.put("userkey", userkey);
							params.put("shit_id", shit_id);
							params.put("dtype", 2);
							if (entity.pic_arrays.size()>0) {
								params.put("ctype", 1);
							}else {
								params.put("ctype", 0);
							}
							TwitterRestClient.post(context, "/app/ding", params,
									new AsyncHttpResponseHandler() {

										@Override
										public void onSuccess(int statusCode,
												Header[] headers,
												byte[] responseBody) {
											MyToast.showShort(context, "踩成功");											
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers,
												byte[] responseBody, Throwable error) {
											MyToast.showShort(context, "获取数据失败");
										}
									});
						}
					}
				});
				//评论
				LinearLayout pinglun = (LinearLayout) view
						.findViewById(R.id.pinglun);
				TextView pinglun_text = (TextView) view
						.findViewById(R.id.pinglun_text);
				pinglun_text.setText(entity.comment_num);
				// Opens HotPostActivity with the row id and comment count. type is "meinv" when
				// the entity has pictures and the TYPE_SHIT value otherwise.
				pinglun.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, HotPostActivity.class);
						intent.putExtra("topic_id",  entity.id);
						intent.putExtra("comment_num",  entity.comment_num);
						if (entity.pic_arrays.size()>0) {
							intent.putExtra("type",  "meinv");
						}else {
							intent.putExtra("type",  TYPE_SHIT);
						}						
						startActivity(intent);
					}
				});
			}else {
				// An unknown show_type, or a focus row without data, gets an empty row.
				view = new View(context);
			}
			return view;
		}

		@Override
		public void onClick(View v) {
			// Any exception raised while handling the tap is caught and ignored, so the tap then
			// does nothing.
			try {				
				Log.i("id", v.getId()+"");
				Intent intent = new Intent();
				switch (v.getId()) {
				case R.id.iv_img:
					ImageView iv = (ImageView) v;
					CommonEntity ta = (CommonEntity) iv.getTag();					
					if (ta.go_type.equals(CONTENT_TYPE)) {// 1:新闻 2:专题
						intent.putExtra("topic_id", ta.id);
						intent.setClass(context, ContentActivity.class);
						startActivity(intent);
					} else if (ta.go_type.equals(TOPIC_TYPE)) {
						intent.putExtra("topic_id", ta.id);
						intent.setClass(context, SpecialTopicActivity.class);
						startActivity(intent);
					}else if (ta.go_type.equals("3")) {//组图
						// go_type "3" requests the image set. The photo viewer opens only when
						// that request returns.
						img_content_http(ta.id);
						MyToast.showShort(context, "新闻组图");
					}
					break;
				case R.id.iv_img1:
					iv = (ImageView) v;
					ta = (CommonEntity) iv.getTag();					
					if (ta.go_type1.equals(CONTENT_TYPE)) {// 1:新闻 2:专题
						intent.putExtra("topic_id", ta.id1);
						intent.setClass(context, ContentActivity.class);
						startActivity(intent);
					} else if (ta.go_type1.equals(TOPIC_TYPE)) {
						intent.putExtra("topic_id", ta.id1);
						intent.setClass(context, SpecialTopicActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.iv_img2:
					iv = (ImageView) v;
					ta = (CommonEntity) iv.getTag();					
					if (ta.go_type2.equals(CONTENT_TYPE)) {// 1:新闻 2:专题
						intent.putExtra("topic_id", ta.id2);
						intent.setClass(context, ContentActivity.class);
						startActivity(intent);
					} else if (ta.go_type2.equals(TOPIC_TYPE)) {
						intent.putExtra("topic_id", ta.id2);
						intent.setClass(context, SpecialTopicActivity.class);
						startActivity(intent);
					}
					break;
				}
			} catch (Exception e) {

			}
		}
	}
	
	/**
	 * Pages come from a fixed list of views built by getView for a focus row. Each view is added
	 * to the pager when shown and removed when dropped.
	 */
	class MyViewPagerAdapter extends PagerAdapter {// 轮播图适配器
		private List<View> mListViews;// 存放View集合
		// 构造函数
		public MyViewPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is returned as the page key, which is why isViewFromObject compares
			// by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}
		// 计算View的数量
		@Override
		public int getCount() {
			return mListViews.size();
		}
		// 判断View变化的方法
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
