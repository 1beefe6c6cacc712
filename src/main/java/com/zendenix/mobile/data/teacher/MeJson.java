/*
 * Builds a MeData from the first object of a top-level JSON array. The status fields come first,
 * then the four profile strings from a nested member object, then the courses array, then the
 * departments array. Each step depends on the ones before it, so a failure partway through returns
 * the object with only the earlier parts filled.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		MeData data = new MeData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			// The profile values sit one level down, inside a member object, while courses and
			// departments are read from the outer object.
			JSONObject member = obj.getJSONObject("member");
			data.email = member.getString("email");
			data.mobile = member.getString("mobile");
			data.name = member.getString("name");
			data.title = member.getString("title");
			
			JSONArray courses = obj.getJSONArray("courses");
			int size = courses.length();
			for(int i = 0;i < size;i++)
			{
				MeData.course temp = data.new course();
				JSONObject objtemp = courses.getJSONObject(i);
				temp.subject = objtemp.getString("subject");
				temp.subject_id = objtemp.getInt("subject_id");
				temp.course = objtemp.getString("course");
				temp.course_id = objtemp.getInt("course_id");
				
				data.courses.add(temp);
			}
			
			JSONArray departments = obj.getJSONArray("departments");
			// size is reused for the second loop and must be reset to the departments length here.
			size = departments.length();
			for(int i = 0;i < size;i++)
			{
				MeData.department temp = data.new department();
				JSONObject objtemp = departments.getJSONObject(i);
				temp.department = objtemp.getString("department");
				temp.department_id = objtemp.getInt("department_id");
				
				data.departments.add(temp);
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
