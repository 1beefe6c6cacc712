/*
 * Turns a response array into NoticeDepartmentData: the status fields come from the first element,
 * and each notice_cats entry becomes one notice_cats object, appended in order.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeDepartmentJson extends JsonBase {

	/*
	 * [ { "statusinfo": "ok", "statuscode": "200", "notice_cats": [ {
	 * "create_time": "2011-07-07 10:24:14", "department": "平台", "feature_img":
	 * "..." , "title": "GET新安排", "department_id": "1" }, { "create_time":
	 * "2011-07-07 10:25:40", "department": "平台", "feature_img":
	 * "..." , "title": "国际学校", "department_id": "1" } ] } ]
	 */
	public JsonData parseJson(String result) {
		NoticeDepartmentData data = new NoticeDepartmentData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject temp = obj.getJSONObject(0);
			data.statusinfo = temp.getString("statusinfo");
			data.statuscode = temp.getString("statuscode");
			// notice_cats is required, and each entry needs all five string keys; a missing one
			// ends the loop and keeps the entries added before it.
			JSONArray notice = temp.getJSONArray("notice_cats");
			int size = notice.length();
			for (int i = 0; i < size; i++) {
				// notice_cats is an inner class of NoticeDepartmentData, so each entry is created
				// through data.
				NoticeDepartmentData.notice_cats cats = data.new notice_cats();
				JSONObject objtemp = notice.getJSONObject(i);
				cats.create_time = objtemp.getString("create_time");
				cats.department = objtemp.getString("department");
				// feature_img is stored exactly as the response gives it.
				cats.feature_img = objtemp.getString("feature_img");
				cats.title = objtemp.getString("title");
				cats.department_id = objtemp.getString("department_id");
				data.notice_cats.add(cats);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
