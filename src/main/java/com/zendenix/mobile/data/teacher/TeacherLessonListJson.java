/*
 * Builds a TeacherLessonListData from a server reply: status fields and one Lesson per entry of
 * teacherLessons, read from the first object of a top-level JSON array.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherLessonListJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		TeacherLessonListData data = new TeacherLessonListData();
		try {
			// Only element 0 of the array is read; an empty array or text that is not a JSON array
			// throws here.
			JSONObject obj = new JSONArray(result).getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");

			JSONArray lessons = obj.getJSONArray("teacherLessons");
			int size = lessons.length();
			for (int i = 0; i < size; i++) {
				TeacherLessonListData.Lesson temp = data.new Lesson();
				JSONObject objtemp = lessons.getJSONObject(i);

				temp.time = objtemp.getString("time");
				temp.subject = objtemp.getString("subject");
				temp.department = objtemp.getString("department");
				temp.date = objtemp.getString("date");
				temp.student_count = objtemp.getInt("student_count");
				temp.step = objtemp.getInt("step");
				temp.course_id = objtemp.getInt("course_id");
				data.mLessons.add(temp);
			}
			return data;
		}

		catch (Exception e) {
			// Lessons added before a failure stay in the list, and the same object is returned
			// below.
			e.printStackTrace();

		}

		return data;
	}

}
