/*
 * Holds a parsed list of teachers, each given as a name and a numeric id.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class QingjiaTeacherData extends JsonData{

	public ArrayList<Teacher> teachers = new ArrayList<Teacher>(); 
	
	public class Teacher
	{
		public String teacher_name;
		public int teacher_id;
	}
}
