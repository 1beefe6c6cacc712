/*
 * Turns a response array into MainData. After the status fields of the first element, each
 * lessonList entry becomes a Lesson and each noticeList entry becomes a Notice, appended in the
 * response's order.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainJson extends JsonBase {

	/*
	 * [ { "statusinfo": "ok", "statuscode": "200", "lessonList": [ { "date":
	 * "2013-03-29", "id": 56016, "lesson_serial": 1257, "subject": "看图说话",
	 * "subject_id": 20, "department": "小学美语" }, { "date": "2013-03-30", "id":
	 * 56017, "lesson_serial": 1258, "subject": "看图说话", "subject_id": 20,
	 * "department": "小学美语" } ], "noticeList": [ { "department": "小学美语",
	 * "notice_id": 2221, "title": "小学美语融入您的生活", "department_id": "20" }, {
	 * "department": "小学美语", "notice_id": 2225, "title": "世界文化", "department_id":
	 * "20" } ] } ]
	 */
	
	public JsonData parseJson(String result) {
		MainData data = new MainData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject main = obj.getJSONObject(0);
			data.statusinfo = main.getString("statusinfo");
			data.statuscode = main.getString("statuscode");
			// lessonList is read before noticeList, so a bad lesson entry stops parsing: lessons
			// added before it are kept and the notice list stays empty.
			JSONArray lessonlist = main.getJSONArray("lessonList");
			int size = lessonlist.length();
			for (int i = 0; i < size; i++) {
				MainData.Lesson temp = data.new Lesson();
				JSONObject objtemp = lessonlist.getJSONObject(i);
				temp.date = objtemp.getString("date");
				temp.id = objtemp.getInt("id");
				temp.lesson_serial = objtemp.getInt("lesson_serial");
				temp.subject = objtemp.getString("subject");
				temp.subject_id = objtemp.getInt("subject_id");
				temp.department = objtemp.getString("department");
				data.mLessons.add(temp);
			}
			JSONArray noticelist = main.getJSONArray("noticeList");
			size = noticelist.length();
			for (int i = 0; i < size; i++) {
				MainData.Notice temp = data.new Notice();
				JSONObject objtemp = noticelist.getJSONObject(i);
				temp.department = objtemp.getString("department");
				// The JSON key notice_id goes into the field noticeID and must be numeric, e.g.
				// 2221.
				temp.noticeID = objtemp.getInt("notice_id");
				temp.title = objtemp.getString("title");
				// department_id is read as a string, e.g. "20", while a lesson's subject_id is
				// read as an int.
				temp.department_id = objtemp.getString("department_id");
				data.mNotices.add(temp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
