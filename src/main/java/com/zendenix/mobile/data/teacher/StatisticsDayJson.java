/*
 * Builds a StatisticsDayData from the first object of a top-level JSON array. After the status
 * fields, each element of days becomes a Day, and that element's nested classes array is filled in
 * before the Day is appended. Order is kept at both levels.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsDayJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		StatisticsDayData data = new StatisticsDayData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			JSONArray listJson = obj.getJSONArray("days");
			int size = listJson.length();
			for(int i = 0;i < size;i++)
			{
				StatisticsDayData.Day temp = data.new Day();
				
				JSONObject objtemp = listJson.getJSONObject(i);
				temp.date = objtemp.getString("date");
				temp.lesson_cnt = objtemp.getInt("lesson_cnt");
				temp.lesson_fee = objtemp.getInt("lesson_fee");
				
				JSONArray classesJson = objtemp.getJSONArray("classes");
				int classCount = classesJson.length();
				for(int j = 0;j < classCount;j++)
				{
					// Class is an inner class of the outer data object, not of Day, so it is
					// created through data.
					StatisticsDayData.Class cl = data.new Class();
					
					// Each getJSONObject(j) call returns element j again; all seven reads take
					// their values from the same class entry.
					cl.lesson_fee = classesJson.getJSONObject(j).getInt("lesson_fee");
					cl.time = classesJson.getJSONObject(j).getString("time");
					cl.lesson_cnt = classesJson.getJSONObject(j).getInt("lesson_cnt");
					cl.course = classesJson.getJSONObject(j).getString("course");
					cl.course_id = classesJson.getJSONObject(j).getInt("course_id");
					cl.department = classesJson.getJSONObject(j).getString("department");
					cl.date = classesJson.getJSONObject(j).getString("date");
					
					temp.classes.add(cl);
				}
				
				// A Day is appended only after all of its classes have parsed, so a failed class
				// leaves that whole day out.
				data.days.add(temp);
			}

			return data;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return data;
	}

}
