/*
 * Wraps a result code, info text and a list of GiftEntity items.
 */
package com.telsadex.entity;

import java.util.List;

public class GiftResultEntity {

	public int result_code;
	public String info;

	public List<GiftEntity> result_data;

}
