/*
 * Pages through the picture paths in pic_arrays, one ImageView per page filled by the image
 * loader, starting at the path named by curImg. After each page change the title shows the 1-based
 * position out of the total, plus the matching entry of title_arrays when there is one.
 */
package com.telsadex.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsadex.R;
import com.telsadex.utils.TwitterRestClient;

import java.util.ArrayList;

/**
 * 看图: 按pic_arrays翻页, 有title_arrays时显示标题, 从curImg开始
 */
public class PhotoViewActivity extends BaseActivity implements View.OnClickListener {
	private ArrayList<String> pic_arrays;
	private ArrayList<String> title_arrays;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		pic_arrays = getIntent().getStringArrayListExtra("pic_arrays");
		title_arrays = getIntent().getStringArrayListExtra("title_arrays");
		tv_title = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.ib_back).setOnClickListener(this);
		ViewPager view_pager = (ViewPager) findViewById(R.id.view_pager);
		view_pager.setAdapter(new PhotoAdapter());
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// indexOf gives -1 when curImg is missing or not in the list, so the viewer starts at page
		// 0. With curImg "/b.jpg" among three paths, it starts at 1.
		int cur = Math.max(0, pic_arrays.indexOf(getIntent().getStringExtra("curImg")));
		view_pager.setCurrentItem(cur);
		// Called directly because no page-selected event arrives when the pager stays on its first
		// page.
		showTitle(cur);
	}

	private void showTitle(int position) {
		String title = (position + 1) + "/" + pic_arrays.size();
		// When there are fewer titles than pictures, pages past the last title show only the
		// counter, for example "3/3".
		if (title_arrays != null && position < title_arrays.size()) {
			title = title + " " + title_arrays.get(position);
		}
		tv_title.setText(title);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	class PhotoAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pic_arrays.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView image = new ImageView(context);
			String url = pic_arrays.get(position);
			// Relative paths are joined to the fixed BASE_URL constant, not to the base_url
			// setting used for requests.
			if (!url.startsWith("http://")) {
				url = TwitterRestClient.BASE_URL + url;
			}
			ImageLoader.getInstance().displayImage(url, image, options);
			container.addView(image);
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is the
			// match.
			return view == object;
		}
	}
}
