/*
 * Turns a response array into MakeUpData: the status fields come from the first element, and each
 * entry of its make-up-classes array becomes one MakeUp, appended in order.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class MakeUpJson extends JsonBase {

	/*
	 * [ { "statusinfo": "ok", "statuscode": "200", "make-up-classes": [ { "id":
	 * 54, "date": "2013-04-03", "time": "5:00 pm - 5:30 pm" }, { "id": 56,
	 * "date": "2013-04-11", "time": "5:00 pm - 5:30 pm" } ] } ]
	 */
	
	public JsonData parseJson(String result) {
		MakeUpData data = new MakeUpData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject temp = obj.getJSONObject(0);
			data.statusinfo = temp.getString("statusinfo");
			data.statuscode = temp.getString("statuscode");
			// The hyphenated key must match exactly; if it is missing, only the status fields are
			// filled.
			JSONArray classes = temp.getJSONArray("make-up-classes");
			int size = classes.length();
			for (int i = 0; i < size; i++) {
				MakeUpData.MakeUp makeup = data.new MakeUp();
				JSONObject objtemp = classes.getJSONObject(i);
				makeup.date = objtemp.getString("date");
				makeup.time = objtemp.getString("time");
				// id must be an integer; a failing entry ends the loop and keeps the entries added
				// before it.
				makeup.id = objtemp.getInt("id");
				data.makeupclasses.add(makeup);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
