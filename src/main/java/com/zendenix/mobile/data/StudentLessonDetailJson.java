/*
 * Turns a lesson-detail response array into StudentLessonDetailData. It reads the status and
 * detail fields of the first element, then one Topic per topics entry, then possibly one more
 * Topic made from lesson_content.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentLessonDetailJson extends JsonBase {
	/*
	 * [ { "statusinfo": "ok", "statuscode": "200", "student_comment": "看书",
	 * "lesson_content": "95（三十六）仁爱", "lesson_serial": 5416, "course":
	 * "小学一年级语文课", "status_id": 2, "student_rating": 4, "topics": [ { "id":
	 * 34, "order_id": 1, "topic": "学习生字词", "student_checked": 1 }, { "id": 35,
	 * "order_id": 2, "topic": "课后练习", "student_checked": 1 }, { "id": 36, "order_id":
	 * 3, "topic": "习题册", "student_checked": 1 }, { "id": 37, "order_id": 4,
	 * "topic": "课文问答", "student_checked": 0 }, { "id": 38, "order_id": 5, "topic":
	 * "听写", "student_checked": 1 } ], "date": "2012-09-15", "id": 187183,
	 * "step": 0 } ]
	 */

	public JsonData parseJson(String result) {
		StudentLessonDetailData data = new StudentLessonDetailData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject temp = obj.getJSONObject(0);
			data.statusinfo = temp.getString("statusinfo");
			data.statuscode = temp.getString("statuscode");

			// Every detail key is required; a missing one ends parsing, so neither the topics nor
			// the lesson_content topic are added.
			data.student_comment = temp.getString("student_comment");
			data.lesson_content = temp.getString("lesson_content");
			data.lesson_serial = temp.getInt("lesson_serial");
			data.status_id = temp.getInt("status_id");
			data.student_rating = temp.getInt("student_rating");
			data.date = temp.getString("date");
			data.id = temp.getInt("id");
			data.step = temp.getInt("step");
			data.course = temp.getString("course");

			JSONArray topics = temp.getJSONArray("topics");
			int size = topics.length();
			for (int i = 0; i < size; i++) {
				JSONObject topic = topics.getJSONObject(i);
				StudentLessonDetailData.Topic mTopic = data.new Topic();
				mTopic.id = topic.getInt("id");
				mTopic.order_id = topic.getInt("order_id");
				mTopic.topic = topic.getString("topic");
				mTopic.student_checked = topic.getInt("student_checked");
				data.topics.add(mTopic);
			}
			// lesson_content is added only when it is non-empty and not the literal text "null".
			// Because this runs after the loop, it is always the last topic; for the sample, the
			// five listed topics are followed by a sixth topic, "95（三十六）仁爱".
			if(data.lesson_content != null && data.lesson_content.length()> 0 && !"null".equals(data.lesson_content)){
				
				StudentLessonDetailData.Topic mTopic = data.new Topic();
				// This topic gets id -123 instead of an id from the response, and it starts
				// unchecked.
				mTopic.id = -123;
				mTopic.topic = data.lesson_content;
				mTopic.student_checked = 0;
				data.topics.add(mTopic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
