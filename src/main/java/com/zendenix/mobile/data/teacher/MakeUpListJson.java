/*
 * Builds a MakeUpListData from the first object of a top-level JSON array. It copies the status
 * fields, then appends one MakeUp per element of its classes array, keeping the reply's order.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeUpListJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		MakeUpListData data = new MakeUpListData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			JSONArray listJson = obj.getJSONArray("classes");
			int size = listJson.length();
			for(int i = 0;i < size;i++)
			{
				MakeUpListData.MakeUp temp = data.new MakeUp();
				
				JSONObject objtemp = listJson.getJSONObject(i);
				temp.time = objtemp.getString("time");
				temp.date = objtemp.getString("date");
				temp.department = objtemp.getString("department");
				// The id field is filled from the makeup_class_id key, not from a key named id.
				temp.id = objtemp.getInt("makeup_class_id");
				temp.student_cnt = objtemp.getInt("student_cnt");

				data.classes.add(temp);
			}

			// If any element fails, the earlier classes stay in the list and the object is still
			// returned.
			return data;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return data;
	}

}
