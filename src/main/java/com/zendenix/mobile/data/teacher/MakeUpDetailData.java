/*
 * Holds a parsed make-up class detail: department, date and time, plus each student's name and
 * lesson serial.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class MakeUpDetailData extends JsonData {

	public String department;
	public String date;
	public String time;
	public ArrayList<Student> students = new ArrayList<Student>();
	
	public class Student
	{
		public String name;
		public int lesson_serial;
	}
}
