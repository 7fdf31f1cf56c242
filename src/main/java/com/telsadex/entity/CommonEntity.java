/*
 * Catch-all record whose public fields cover focus maps, paging, topic content, image sizes, hot
 * images, red packets and comments; several wrapper entities carry one instance as result_data.
 */
package com.telsadex.entity;

import java.util.ArrayList;
import java.util.List;

public class CommonEntity {

	public String location;
	public String id;
	public String name;

	//userkey
	public String userkey;

	// home_focus_map
	public String title;
	public String img;
	public String go_type;
	public String id1;
	public String go_type1;
	public String id2;
	public String go_type2;
	public String img1;
	public String img2;
	public String img3;
	public String show_type;

	/**
	 * focus and data hold lists of this same type, so one instance can form a tree.
	 */
	public List<CommonEntity> focus;
	public List<CommonEntity> data;

	// home map

	// cdate为发表时间，cur_page为当前页，total_page为总页页数，name为地区,
	public String cdate;
	public String cur_page;
	public String total_page;
	// name 字段已取

	// 专题频道
	public String content_id;
	public String content_title;
	public String content_url;
	public String comment_num;
	public String summary;

	// 内容
	public String width;
	public int img_width;
	public int img_height;

	// 热图
	public int is_hot;
	public String from;
	public String post_time;
	public int hongbao;
	public String hongbao_token;

	// 评论
	public String nickname;

	public String avatar;
	public String ding_num;
	public String cai_num;
	public int is_ding;
	public int is_cai;
	public int is_collect;

	public String comment;

	/**
	 * Starts as an empty list rather than null.
	 */
	public ArrayList<String> pic_arrays = new ArrayList<String>();
	public CommonEntity result_data;
	/**
	 * Unlike the wrapper classes, result_code here is a String.
	 */
	public String result_code;

	// 活动专题
	public String info;

}
