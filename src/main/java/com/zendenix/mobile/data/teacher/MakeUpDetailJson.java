/*
 * Builds a MakeUpDetailData from the first object of a top-level JSON array. It copies the status
 * fields, then the header values, then one Student per element of the students array. Any
 * exception is printed and the partly filled object is returned.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeUpDetailJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		MakeUpDetailData data = new MakeUpDetailData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			// The students array is fetched before date, department and time, so if that key is
			// absent those three fields stay null.
			JSONArray listJson = obj.getJSONArray("students");
			data.date = obj.getString("date");
			data.department = obj.getString("department");
			data.time = obj.getString("time");
			
			int size = listJson.length();
			for(int i = 0;i < size;i++)
			{
				// Student is a non-static inner class, so it is created through data.
				MakeUpDetailData.Student temp = data.new Student();
				
				JSONObject objtemp = listJson.getJSONObject(i);

				temp.name = objtemp.getString("name");
				temp.lesson_serial = objtemp.getInt("lesson_serial");

				data.students.add(temp);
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
