/*
 * Result code, info text and a plain string list as result data.
 */
package com.telsadex.entity;

import java.util.ArrayList;

/**
 * 热点关键词
 */
public class KeywordsEntity {

	public int result_code;

	public String info;

	public ArrayList<String> result_data;

}
