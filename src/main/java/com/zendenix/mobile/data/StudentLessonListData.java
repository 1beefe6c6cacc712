/*
 * Holds a student's lesson list; mLessons starts empty, and a Lesson's topics stays null when the
 * response has no topic list for that lesson.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class StudentLessonListData extends JsonData {

	public int student_id;
	public ArrayList<Lesson> mLessons;

	public StudentLessonListData() {
		mLessons = new ArrayList<Lesson>();
	}

	public class Lesson {
		public int student_rating;
		public int id;
		public int lesson_serial;
		public int student_id;
		public int status_id;
		public int teacher_rating;
		public int teacher_id;
		public String time;
		public String date;
		public String teacher_update_time;
		public String student_update_time;
		public String course;
		public int course_id;
		/**
		 * step is kept as a string, e.g. "1".
		 */
		public String step;
		public String[] topics;
		public int class_type;
	}
}
