/*
 * Turns a notice response array into NoticeData. It copies the status and text fields of the first
 * element one by one, then the required need_acknowledge key, then the optional buttons array if
 * there is one.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeDataJson extends JsonBase {

	/*
	 * [ { "statusinfo": "ok", "statuscode": "200", "isCommentable": "False",
	 * "createTime": "2012-03-26 18:49:11", "title": "灵活的上课方式", "releaseDate":
	 * "2012-01-09 10:00:00", "department": "平台", "needAcknowledge": "False", "note":
	 * "...", "webnote": "...", "caption": "..." } ]
	 */
	public JsonData parseJson(String result) {
		NoticeData data = new NoticeData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject main = obj.getJSONObject(0);
			data.statusinfo = main.getString("statusinfo");
			data.statuscode = main.getString("statuscode");
			data.isCommentable = main.getString("isCommentable");
			data.createTime = main.getString("createTime");
			data.title = main.getString("title");
			data.releaseDate = main.getString("releaseDate");
			data.department = main.getString("department");
			data.needAcknowledge = main.getString("needAcknowledge");
			data.note = main.getString("note");
			data.webnote = main.getString("webnote");
			data.caption = main.getString("caption");
			
			// optJSONArray returns null when buttons is absent, and then data.buttons stays null.
			JSONArray buttonArray = main.optJSONArray("buttons");
			// need_acknowledge is required and read before the buttons are copied, so a missing
			// key throws and leaves buttons unset even when the array is present.
			data.need_acknowledge = main.getString("need_acknowledge");
			if(buttonArray != null){
				data.buttons = new String[buttonArray.length()];
				// Each entry is read as a string in order, so a two-element array gives a
				// two-element buttons array.
				for(int i = 0;i<buttonArray.length();i++){
					data.buttons[i] = buttonArray.getString(i);
				}
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
