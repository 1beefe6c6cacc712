/*
 * Holds a parsed member profile: contact fields and title, plus two lists, one of courses with
 * subject ids and one of departments with ids.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class MeData extends JsonData{
	
	public String mobile;
	public String email;
	public String name;
	public String title;
	
	public ArrayList<course> courses = new ArrayList<course>();
	public ArrayList<department> departments = new ArrayList<department>();
	
	public class course
	{
		public String subject;
		public int subject_id;
		public String course;
		public int course_id;
	}
	
	public class department
	{
		public String department;
		public int department_id;
	}

}
