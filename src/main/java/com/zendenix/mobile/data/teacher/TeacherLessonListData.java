/*
 * Holds a list of lessons, each with date, time, department, subject, step, student count and
 * course id.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

/**
 * 老师课节
 */
public class TeacherLessonListData extends JsonData{

	public ArrayList<Lesson> mLessons = new ArrayList<Lesson>();
	
	public class Lesson
	{
		public String date;
		public String time;
		public String department;
		public String subject;
		public int step;
		public int student_count;
		public int course_id;
	}
}
