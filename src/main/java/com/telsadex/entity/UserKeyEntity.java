/*
 * Result code, info text and CommonEntity payload, which has a userkey field.
 */
package com.telsadex.entity;

public class UserKeyEntity {

	public int result_code;
	public String info;
	public CommonEntity result_data;

}
