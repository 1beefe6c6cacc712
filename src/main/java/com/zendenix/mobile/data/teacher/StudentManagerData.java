/*
 * Holds a parsed list of students, each with name, course, department and id.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class StudentManagerData extends JsonData{

	public ArrayList<Student> students = new ArrayList<Student>();
	
	public class Student
	{
		public String name;
		public String course;
		public String department;
		/**
		 * Kept as a String, unlike the int ids in the other reply types.
		 */
		public String student_id;
	}
}
