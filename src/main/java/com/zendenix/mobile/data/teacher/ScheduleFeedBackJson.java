/*
 * Builds a ScheduleFeedBackData from a reply whose top level is a JSON array. The status fields
 * come from the first object. All the feedback fields, works and topics come from only the first
 * element of its students array, so any further students are ignored. Works are read before
 * topics; a failure in either loop returns the object with the later parts empty.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleFeedBackJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		ScheduleFeedBackData data = new ScheduleFeedBackData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			// obj is repointed from the outer object to students[0]; the works and topics lookups
			// below depend on this and read that student, not the outer object.
			obj = array.getJSONObject(0).getJSONArray("students").getJSONObject(0);
			data.department = obj.getString("department");
			data.step = obj.getInt("step");
			data.student = obj.getString("student");
			data.student_rating = obj.getInt("student_rating");
			data.subject = obj.getString("subject");
			data.teacher_comment = obj.getString("teacher_comment");
			data.lesson_content = obj.getString("lesson_content");
			data.id = obj.getInt("id");
			data.student_id = obj.getInt("student_id");
			data.lesson_serial = obj.getInt("lesson_serial");
			
			JSONArray list = obj.getJSONArray("works");
			int size = list.length();
			for(int i = 0;i < size;i++)
			{
				ScheduleFeedBackData.Work temp = data.new Work();
				
				JSONObject objtemp = list.getJSONObject(i);
				temp.image = objtemp.getString("image");
				temp.id = objtemp.getInt("id");
				temp.note = objtemp.getString("note");
				temp.title = objtemp.getString("title");
				temp.step = objtemp.getInt("step");
				
				data.works.add(temp);
			}
			
			// list and size are reused from the works loop and reassigned here before the topics
			// loop.
			list = obj.getJSONArray("topics");
			size = list.length();
			for(int i = 0;i < size;i++)
			{
				ScheduleFeedBackData.Topic temp = data.new Topic();
				
				JSONObject objtemp = list.getJSONObject(i);
				temp.topic = objtemp.getString("topic");
				temp.id = objtemp.getInt("id");
				
				data.topics.add(temp);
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
