package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListJson extends JsonBase {
	/*
	 * [ { "statusinfo": "ok", "statuscode": "200", "totalCount": 14, "notice":
	 * [ { "create_time": "2013-05-21 16:58:38", "department_id": "121",
	 * "department": "...", "feature_img": "..." , "title": "...",
	 * "noticeID": 2258, "note": "\\N" }, {
	 * "create_time": "2013-04-12 14:57:08", "department_id": "10", "department":
	 * "电子化教学", "feature_img": "..." , "title": "优学课培课程操作流程",
	 * "noticeID": 2256, "note": "\\N" } ],
	 * "departments": [ { "id": "all", "name": "全部", "selected": "1" }, { "id": "1",
	 * "name": "平台", "selected": "0" }, ] } ]
	 */
	
	public JsonData parseJson(String result) {
		NoticeListData mData = new NoticeListData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject temp = obj.getJSONObject(0);
			mData.statusinfo = temp.getString("statusinfo");
			mData.statuscode = temp.getString("statuscode");
			// totalCount is read before the lists; if it is missing, both lists stay empty.
			mData.totalCount = temp.getInt("totalCount");
			JSONArray notice = temp.getJSONArray("notice");
			int size = notice.length();
			for (int i = 0; i < size; i++) {
				NoticeListData.Notice mNotice = mData.new Notice();
				JSONObject objtemp = notice.getJSONObject(i);
				mNotice.createTime = objtemp.getString("create_time");
				mNotice.department = objtemp.getString("department");
				// Here the key is noticeID, unlike notice_id in the main page response.
				mNotice.noticeID = objtemp.getInt("noticeID");
				mNotice.title = objtemp.getString("title");
				mNotice.note = objtemp.getString("note");
				mNotice.department_id = objtemp.getString("department_id");
				mNotice.feature_img = objtemp.getString("feature_img");
				// author may be missing, as in the sample above; it is then empty.
				mNotice.author = objtemp.optString("author");
				mData.mNotices.add(mNotice);
			}
			JSONArray departments = temp.getJSONArray("departments");
			size = departments.length();
			for (int i = 0; i < size; i++) {
				NoticeListData.Department department = mData.new Department();
				JSONObject objtemp = departments.getJSONObject(i);
				department.id = objtemp.getString("id");
				department.name = objtemp.getString("name");
				// selected is kept as the string sent, e.g. "1" or "0".
				department.selected = objtemp.getString("selected");
				mData.mDepartments.add(department);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mData;
	}

}
