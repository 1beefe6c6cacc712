/*
 * Turns a response array into MeData. From the first element it reads the status fields and the
 * member object's email, mobile and name, then appends every courses entry and every leavemessages
 * entry in order.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeJson extends JsonBase {

	/*
	 * [ { "statusinfo": "ok", "statuscode": "200", "member": { "name":
	 * "Student", "mobile": "00000", "email": "student@mail.example" }, "courses": [ {
	 * "course": "PET笔试", "finished_lessons": 0, "total_lessons": 1,
	 * "department": "平台" } ], "leavemessages": [] } ]
	 */
	
	public JsonData parseJson(String result) {
		MeData data = new MeData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject temp = obj.getJSONObject(0);
			data.statusinfo = temp.getString("statusinfo");
			data.statuscode = temp.getString("statuscode");
			// temp is rebound to the member object, which is why the later arrays are fetched
			// again from obj.getJSONObject(0) and not from temp.
			temp = temp.getJSONObject("member");
			data.email = temp.getString("email");
			data.mobile = temp.getString("mobile");
			data.name = temp.getString("name");
			JSONArray courses = obj.getJSONObject(0).getJSONArray("courses");
			int size = courses.length();
			for (int i = 0; i < size; i++) {
				MeData.course course = data.new course();
				JSONObject objtemp = courses.getJSONObject(i);
				course.course = objtemp.getString("course");
				// Both counts are read with getString into the course's string fields.
				course.finished_lessons = objtemp.getString("finished_lessons");
				course.total_lessons = objtemp.getString("total_lessons");
				course.department = objtemp.getString("department");
				data.courses.add(course);
			}
			// An empty leavemessages array, as in the sample, gives an empty leaveMsg list; a
			// missing key throws and leaves the member and course fields already set.
			JSONArray leavemessages = obj.getJSONObject(0).getJSONArray(
					"leavemessages");
			size = leavemessages.length();
			for (int i = 0; i < size; i++) {
				MeData.LeaveMsg msg = data.new LeaveMsg();
				JSONObject objtemp = leavemessages.getJSONObject(i);
				msg.course = objtemp.getString("course");
				msg.lesson_serial = objtemp.getString("lesson_serial");
				msg.create_time = objtemp.getString("create_time");
				data.leaveMsg.add(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
