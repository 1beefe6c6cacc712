/*
 * Turns a login response array into LoginData. The status fields come from the first element, then
 * id, role and department_id from its user object, then the top-level salt, then the course_id of
 * each courses entry in order.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginJson extends JsonBase {

	/*
	{
	    "statusinfo": "ok",
	    "statuscode": "200",
	    "privilege": {...},
	    "user": {
	        "id": 17,
	        "role": "student",
	        "department_id": "0"
	    },
	    "salt": "<salt>"
	}
	 */
	
	public JsonData parseJson(String result) {
		LoginData data = new LoginData();
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject main = obj.getJSONObject(0);
			data.statusinfo = main.getString("statusinfo");
			data.statuscode = main.getString("statuscode");
			// the privilege object must be present, its content is not used
			main.getJSONObject("privilege");
			
			JSONObject temp = main.getJSONObject("user");
			// id is read as an integer and turned into a string, so 17 becomes "17"; a non-numeric
			// id throws and ends parsing.
			data.id = "" + temp.getInt("id");
			data.role = temp.getString("role");
			data.department_id = temp.getString("department_id");
		
			data.salt = main.getString("salt");
			// courses is required; if it is missing, the exception leaves data.courses as the
			// empty array from LoginData while the earlier fields stay set.
			JSONArray courses = main.getJSONArray("courses");
			int length = courses.length();
			data.courses = new String[length];
			for(int i = 0; i < length; ++i){
				temp = courses.getJSONObject(i);
				data.courses[i] = temp.getString("course_id");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
