/*
 * Builds a StudentManagerData from the first object of a top-level JSON array. It copies the
 * status fields, then appends one Student per element of the students array. An exception is
 * printed, and the list holds only the entries read so far.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentManagerJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		StudentManagerData data = new StudentManagerData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");

			JSONArray listJson = obj.getJSONArray("students");
			int size = listJson.length();
			for(int i = 0;i < size;i++)
			{
				StudentManagerData.Student temp = data.new Student();
				
				JSONObject objtemp = listJson.getJSONObject(i);
				temp.name = objtemp.getString("name");
				temp.course = objtemp.getString("course");
				temp.department = objtemp.getString("department");
				temp.student_id = objtemp.getString("student_id");
				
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
