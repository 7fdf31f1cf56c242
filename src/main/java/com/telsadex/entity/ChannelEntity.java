/*
 * Channel record with id, name, a CommonEntity list, result code and info text.
 */
package com.telsadex.entity;

import java.util.List;

/**
 * 频道 结构
 */
public class ChannelEntity {
	// 全部频道
	public String id;
	public String name;
	// 单个频道
	public List<CommonEntity> result_data;

	public int result_code;
	public String info;
}
