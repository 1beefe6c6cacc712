/*
 * Holds one student's lesson feedback: rating, comment, step, lesson content and serial,
 * department and subject, plus lists of works and topics.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class ScheduleFeedBackData extends JsonData{
	
	public int student_id;
	public String student;
	public int student_rating;
	public String teacher_comment;
	public int step;
	/**
	 * Starts as an empty string rather than null, so it is still non-null if parsing stops before
	 * this field is set.
	 */
	public String lesson_content = "";
	public int id;
	public int lesson_serial;
	
	public String department;
	public String subject;
	
	public ArrayList<Work> works = new ArrayList<Work>();
	public ArrayList<Topic> topics = new ArrayList<Topic>();
	
	public class Work
	{
		public String title;
		public String note;
		public String image;
		public int step;
		public int id;
	}
	
	public class Topic
	{
		public String topic;
		public int id;
	}

}
