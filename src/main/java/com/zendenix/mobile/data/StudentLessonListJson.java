package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentLessonListJson extends JsonBase {
	/*
	 * [ { "statusinfo": "ok", "statuscode": "200", "lesson": [ { "student_rating": 0,
	 * "id": 58520, "lesson_serial": 1374, "student_id": 17, "status_id": 1,
	 * "teacher_rating": 1, "teacher_id": 60, "time": "8:00 pm - 8:30 pm",
	 * "date": "2013-03-31", "teacher_update_time": "2013-03-28 12:15:21",
	 * "student_update_time": "0000-00-00 00:00:00", "course": "PTE笔试",
	 * "course_id": 104, "step": "1", "class_type": 1,
	 * "topics": [ { "id": 892, "order_id": 1, "topic": "单元详解" }, { "id": 893,
	 * "order_id": 2, "topic": "巩固练习" }, { "id": 894, "order_id": 3, "topic":
	 * "拓展练习" }, { "id": 895, "order_id": 4, "topic": "教材巩固" }, { "id": 896,
	 * "order_id": 5, "topic": "教材单元页总详解" }, { "id": 897, "order_id": 6, "topic":
	 * "知识点回顾" } ] } ], "lesson_student_topics": { "lesson_student_id_58520": [
	 * "topic": "单元详解" }, "topic":
	 * "巩固练习" }, "topic": "拓展练习" }, "topic": "教材巩固" }, "topic": "教材单元页总详解" }, "topic":
	 * "知识点回顾" } ] }, "student_id": 17 } ]
	 */
	
	public JsonData parseJson(String result) {
		StudentLessonListData data = new StudentLessonListData();
		// Declared outside the try so the loop can run after the header block; size stays 0 if
		// that block fails.
		JSONArray lessons = null;
		JSONObject lesson_student_topics = null;
		int size = 0;
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject main = obj.getJSONObject(0);
			data.statusinfo = main.getString("statusinfo");
			data.statuscode = main.getString("statuscode");
			data.student_id = main.getInt("student_id");
			
			
			lessons = main.getJSONArray("lesson");
			lesson_student_topics = main.getJSONObject("lesson_student_topics");
			 // size is set last, so the loop runs only when both lesson and lesson_student_topics
			 // were read.
			 size = lessons.length();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		for (int i = 0; i < size; i++) {
			StudentLessonListData.Lesson mLesson = null;
			JSONObject objtemp = null;
			try {
				mLesson = data.new Lesson();
				objtemp = lessons.getJSONObject(i);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// An entry that is not an object is skipped and later entries still parse.
			if(mLesson == null || objtemp == null){
				continue;
			}
			
			
			// opt getters give 0 or "" for missing keys instead of throwing, so a missing field
			// does not drop the lesson.
			mLesson.student_rating = objtemp.optInt("student_rating");
			mLesson.id = objtemp.optInt("id");
			mLesson.lesson_serial = objtemp.optInt("lesson_serial");
			mLesson.student_id = objtemp.optInt("student_id");
			mLesson.status_id = objtemp.optInt("status_id");
			mLesson.teacher_rating = objtemp.optInt("teacher_rating");
			mLesson.teacher_id = objtemp.optInt("teacher_id");
			mLesson.time = objtemp.optString("time");
			mLesson.date = objtemp.optString("date");
			mLesson.teacher_update_time = objtemp.optString("teacher_update_time");
			mLesson.student_update_time = objtemp.optString("student_update_time");
			mLesson.course = objtemp.optString("course");
			mLesson.course_id = objtemp.optInt("course_id");
			mLesson.step = objtemp.optString("step");
			mLesson.class_type = objtemp.optInt("class_type");

			// Topics are looked up by lesson id, e.g. id 58520 reads lesson_student_id_58520.
			JSONArray topicArray = lesson_student_topics.optJSONArray("lesson_student_id_" + mLesson.id);
			// Added before the topic check, so a lesson without a topic list is kept with topics
			// null.
			data.mLessons.add(mLesson);
			if(topicArray == null){
				continue;
			}
			mLesson.topics = new String[topicArray.length()];
			for(int j = 0;j<mLesson.topics.length;j++){
				mLesson.topics[j] = topicArray.optJSONObject(j).optString("topic");
			}
		}
		return data;
	}

}
