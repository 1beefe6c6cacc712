/*
 * Holds a member's name, mobile and email plus course progress and leave messages; both lists
 * start empty so they stay non-null on failure.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class MeData extends JsonData {
	public String name;
	public String mobile;
	public String email;
	public ArrayList<course> courses;
	public ArrayList<LeaveMsg> leaveMsg;
	
	public MeData() {
		courses = new ArrayList<course>();
		leaveMsg = new ArrayList<LeaveMsg>();
	}
	
	/**
	 * The lesson counts are stored as strings because MeJson reads them with getString.
	 */
	public class course {
		public String course;
		public String finished_lessons;
		public String total_lessons;
		public String department;
	}
	
	public class LeaveMsg {
		public String course;
		public String lesson_serial;
		public String create_time;
	}
}
