/*
 * Holds a parsed lesson detail: department, subject and time, plus each student's name, status and
 * id, each with their own topic list.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

/**
 * 老师课节详细
 */
public class TeacherLessonDetailData extends JsonData{

	public ArrayList<Student> students = new ArrayList<Student>();
	public String department;
	public String subject;
	public String time;
	public class Student
	{
		public String studentName;
		public int status_id;
		public int id;
		/**
		 * Each Student owns its own topic list, filled by the parser from that student's topics
		 * array.
		 */
		public ArrayList<Topic> topics = new ArrayList<Topic>();
	}
	
	public class Topic
	{
		public int id;
		public int teacher_checked;
		public String topic;
	}

}
