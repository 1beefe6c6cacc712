/*
 * Holds the notice and department lists that NoticeListJson fills; both start empty, and
 * totalCount starts at 1 until parsing reaches the response's totalCount.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class NoticeListData extends JsonData {
	
	public int totalCount;
	public ArrayList<Notice> mNotices;
	public ArrayList<Department> mDepartments;
	
	public NoticeListData() {
		totalCount = 1;
		mNotices = new ArrayList<Notice>();
		mDepartments = new ArrayList<Department>();
	}
	
	public class Notice {
		public String author;
		public String createTime;
		public String department;
		public int noticeID;
		public String title;
		public String note;
		public String department_id;
		public String feature_img;
	}
	
	public class Department {
		public String id;
		public String name;
		/**
		 * selected keeps the string the response sends, e.g. "1" or "0".
		 */
		public String selected;
	}

}
