/*
 * Holds one lesson's detail and its topic list, which starts empty so it stays non-null on
 * failure.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class StudentLessonDetailData extends JsonData {

	public String student_comment;
	public String lesson_content;
	public int lesson_serial;
	public int status_id;
	public int student_rating;
	public String date;
	public int id;
	public int step;
	public String course;
	/**
	 * StudentLessonDetailJson never sets this field.
	 */
	public String topic;

	public ArrayList<Topic> topics;

	public StudentLessonDetailData() {
		topics = new ArrayList<Topic>();
	}

	/**
	 * For the extra topic built from lesson_content, order_id keeps its default 0.
	 */
	public class Topic {
		public int id;
		public int order_id;
		public String topic;
		public int student_checked;
	}
}
