/*
 * Holds a parsed statistics summary: total lesson count and fee, plus per-range lesson counts.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class StatisticsData extends JsonData{

	public int lesson_cnt;
	public int lesson_fee;
	public ArrayList<Detail> details = new ArrayList<StatisticsData.Detail>();
	
	public class Detail
	{
		public String range;
		public int lesson_cnt;
	}
}
