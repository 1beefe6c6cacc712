/*
 * Holds a parsed list of leave records, each with from and to times, a note and a status id.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class QingjiaData extends JsonData{
	
	public ArrayList<Qingjia> leaveMsgs = new ArrayList<Qingjia>(); 
	
	public class Qingjia
	{
		public String from_time;
		public int status_id;
		public String note;
		public String to_time;
	}

}
