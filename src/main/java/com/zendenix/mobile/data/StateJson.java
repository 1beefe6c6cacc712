/*
 * Reads only statusinfo and statuscode from the first array element and returns them in a
 * NoticeData whose other fields stay null.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class StateJson extends JsonBase {
	public JsonData parseJson(String result) {
		NoticeData data = new NoticeData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject main = obj.getJSONObject(0);
			data.statusinfo = main.getString("statusinfo");
			data.statuscode = main.getString("statuscode");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
}
