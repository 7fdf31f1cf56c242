/*
 * Search response holder with result code, info and one CommonEntity payload.
 */
package com.telsadex.entity;

/**
 * 搜索列表
 */
public class SearchEntity {

	public int result_code;

	public String info;

	public CommonEntity result_data;

}
