/*
 * Builds a QingjiaTeacherData from the first object of a top-level JSON array. It copies the
 * status fields, then adds one Teacher per element of the teachers array. Any exception is
 * printed, and the object is returned with whatever it holds so far.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class QingjiaTeacherJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		QingjiaTeacherData data = new QingjiaTeacherData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			JSONArray teachers = obj.getJSONArray("teachers");
			int size = teachers.length();
			for(int i = 0;i < size;i++)
			{
				QingjiaTeacherData.Teacher temp = data.new Teacher();
				
				JSONObject objtemp = teachers.getJSONObject(i);
				temp.teacher_name = objtemp.getString("teacher_name");
				temp.teacher_id = objtemp.getInt("teacher_id");
				
				data.teachers.add(temp);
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
