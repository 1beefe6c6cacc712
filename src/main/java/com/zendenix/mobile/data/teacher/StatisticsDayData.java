/*
 * Holds parsed per-day statistics, where each Day carries its own totals and a list of Class
 * entries for that day.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class StatisticsDayData extends JsonData {

	public ArrayList<Day> days = new ArrayList<Day>();
	
	public class Day
	{
		public String date;
		public int lesson_cnt;
		public int lesson_fee;
		/**
		 * Filled per Day by the parser, so classes belong to the Day that holds them.
		 */
		public ArrayList<Class> classes = new ArrayList<Class>();
	}
	
	public class Class
	{
		public String time;
		public int lesson_cnt;
		public int lesson_fee;
		public String course;
		public int course_id;
		public String department;
		public String date;
	}
}
