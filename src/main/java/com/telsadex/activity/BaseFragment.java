/*
 * Mirrors BaseActivity for fragments: once attached, it has the host activity as context, an
 * inflater and the shared image options, and it makes sure the image loader is set up. Before
 * onAttach runs, these fields are null.
 */
package com.telsadex.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 所有Fragment的基类: 所在界面、Gson、布局填充器和图片选项
 */
public class BaseFragment extends Fragment {
	protected Context context;
	protected Gson gs = new Gson();
	protected LayoutInflater inflater;
	protected DisplayImageOptions options;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		inflater = LayoutInflater.from(activity);
		BaseActivity.initImageLoader(activity);
		options = BaseActivity.IMAGE_OPTIONS;
	}
}
