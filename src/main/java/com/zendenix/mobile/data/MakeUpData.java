/*
 * Holds the make-up class list that MakeUpJson fills; it starts empty, so it is non-null when
 * parsing fails.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class MakeUpData extends JsonData {

	public ArrayList<MakeUp> makeupclasses ;

	public MakeUpData() {
		makeupclasses = new ArrayList<MakeUp>();
	}

	public class MakeUp {
		public String date;
		public String time;
		public int id;
	}
}
