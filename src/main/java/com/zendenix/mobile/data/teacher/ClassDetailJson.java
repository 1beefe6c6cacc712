/*
 * Builds a ClassDetailData from a reply whose top level is a JSON array; only the first object is
 * read. Status fields are copied first, then the class-wide values, then one Student per element
 * of its students array, in array order.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClassDetailJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		ClassDetailData data = new ClassDetailData();
		try
		{
			JSONArray array = new JSONArray(result);
			// An empty top-level array throws here, leaving every field at its default.
			JSONObject obj = array.getJSONObject(0);
			
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");

			data.lesson_cnt = obj.getInt("lesson_cnt");
			data.lesson_fee = obj.getInt("lesson_fee");
			data.time = obj.getString("time");
			data.date = obj.getString("date");
			
			JSONArray listJson = obj.getJSONArray("students");
			int size = listJson.length();
			for(int i = 0;i < size;i++)
			{
				// Student is a non-static inner class, so each one must be created through the
				// data instance.
				ClassDetailData.Student temp = data.new Student();
				
				JSONObject objtemp = listJson.getJSONObject(i);
				temp.name = objtemp.getString("name");
				temp.lesson_fee = objtemp.getInt("lesson_fee");
				temp.lesson_serial = objtemp.getInt("lesson_serial");
				
				data.students.add(temp);
			}

			return data;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		// Any failure still returns the object as filled so far, for example with status set but
		// students cut short.
		return data;
	}

}
