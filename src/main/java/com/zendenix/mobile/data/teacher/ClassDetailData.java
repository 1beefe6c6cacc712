/*
 * Holds a parsed class detail reply: a class-wide lesson count, fee, date and time, plus one
 * Student entry for each listed student.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class ClassDetailData extends JsonData{

	public int lesson_cnt;
	public int lesson_fee;
	public String time;
	public ArrayList<Student> students = new ArrayList<Student>(); 
	public String date;
	
	public class Student
	{
		public String name;
		public int lesson_fee;
		public int lesson_serial;
	}
}
