/*
 * Holds the lesson and notice lists that MainJson fills; the constructor creates both empty, so
 * they are non-null even when parsing fails.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class MainData extends JsonData{
	
	public ArrayList<Lesson> mLessons;
	public ArrayList<Notice> mNotices;
	
	public MainData() {
		mLessons = new ArrayList<Lesson>();
		mNotices = new ArrayList<Notice>();
	}
	
	/**
	 * Lesson and Notice are inner classes, so instances are made through a MainData, as data.new
	 * Lesson().
	 */
	public class Lesson {
		public String date;
		public int id;
		public int lesson_serial;
		public String subject;
		public int subject_id;
		public String department;
	}
	public class Notice {
		public String department;
		public int noticeID;
		public String title;
		public String department_id;
	}
}
