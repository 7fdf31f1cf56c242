/*
 * Public fields for a result code, info text and one CommonEntity.
 */
package com.telsadex.entity;

public class ContentEntity {

	public int result_code;
	public String info;
	public CommonEntity result_data;

}
