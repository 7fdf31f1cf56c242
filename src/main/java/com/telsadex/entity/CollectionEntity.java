/*
 * Holds a numeric result code, info text and one CommonEntity payload.
 */
package com.telsadex.entity;

public class CollectionEntity {

	public int result_code;
	public String info;
	public CommonEntity result_data;

}
