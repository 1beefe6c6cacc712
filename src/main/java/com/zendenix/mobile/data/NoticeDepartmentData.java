/*
 * Holds the notice_cats list that NoticeDepartmentJson fills; the list starts empty.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class NoticeDepartmentData extends JsonData {
	public int totalCount;
	public ArrayList<notice_cats> notice_cats;
	
	public NoticeDepartmentData() {
		// totalCount starts at 1; NoticeDepartmentJson never sets it, so it keeps that value after
		// parsing.
		totalCount = 1;
		notice_cats = new ArrayList<notice_cats>();
	}
	
	public class notice_cats {
		public String create_time;
		public String department;
		public String feature_img;
		public String title;
		public String department_id;
	}
}
