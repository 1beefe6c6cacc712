/*
 * Holds the details of a single notice; StateJson also returns it, with only the status fields
 * filled.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

public class NoticeData extends JsonData {
	
	
	public String isCommentable;
	public String createTime;
	public String title;
	public String releaseDate;
	public String department;
	public String needAcknowledge;
	public String note;
	public String webnote;
	public String caption;
	/**
	 * need_acknowledge and needAcknowledge are separate fields read from two different keys.
	 */
	public String need_acknowledge;
	/**
	 * Stays null when the response has no buttons array.
	 */
	public String[] buttons;

}
