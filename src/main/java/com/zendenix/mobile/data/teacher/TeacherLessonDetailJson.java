/*
 * Builds a TeacherLessonDetailData from the first object of a top-level JSON array. After the
 * status fields and lesson header, each students element becomes a Student, and that element's
 * topics are filled in before the Student is appended.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherLessonDetailJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		TeacherLessonDetailData data = new TeacherLessonDetailData();
		try {
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");

			// The students array is fetched before the header fields, so a missing students key
			// leaves department, time and subject null.
			JSONArray students = obj.getJSONArray("students");
			data.department = obj.getString("department");
			data.time = obj.getString("time");
			data.subject = obj.getString("subject");
			int size = students.length();
			for (int i = 0; i < size; i++) {
				TeacherLessonDetailData.Student temp = data.new Student();

				JSONObject objtemp = students.getJSONObject(i);
				temp.studentName = objtemp.getString("studentName");
				temp.status_id = objtemp.getInt("status_id");
				temp.id = objtemp.getInt("id");
				JSONArray topics = objtemp.getJSONArray("topics");
				for(int j=0;j<topics.length();j++){
					TeacherLessonDetailData.Topic t = data.new Topic();
					JSONObject tt = topics.getJSONObject(j);
					t.id = tt.getInt("id");
					t.teacher_checked = tt.getInt("teacher_checked");
					t.topic = tt.getString("topic");
					temp.topics.add(t);
				}
				// A Student is appended only after all its topics have parsed; a bad topic drops
				// that student and all the ones after.
				data.students.add(temp);
			}

			return data;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return data;
	}

}
