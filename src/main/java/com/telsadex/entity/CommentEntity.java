/*
 * Result code, info text and a single CommonEntity result, all public fields.
 */
package com.telsadex.entity;

public class CommentEntity {
	public int result_code;
	public String info;
	public CommonEntity result_data;
}
