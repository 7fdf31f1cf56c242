/*
 * One gift entry: an int type plus card number and password strings.
 */
package com.telsadex.entity;

public class GiftEntity {

	public int type;
	public String card_no;
	public String password;

}
