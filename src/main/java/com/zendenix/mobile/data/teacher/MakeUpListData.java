/*
 * Holds a parsed list of make-up classes, each with date, time, department, an id and a student
 * count.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class MakeUpListData extends JsonData {

	public ArrayList<MakeUp> classes = new ArrayList<MakeUp>(); 
	
	public class MakeUp
	{
		public String time;
		public String department;
		public String date;
		public int id;
		public int student_cnt;
	}
}
