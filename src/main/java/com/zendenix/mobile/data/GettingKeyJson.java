/*
 * Turns a JSON array response into a GettingKeyData by reading the status fields and the salt from
 * the array's first element.
 */
package com.zendenix.mobile.data;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class GettingKeyJson extends JsonBase {

	/*
	  [
		   {
			    "statusinfo": "ok",
			    "statuscode": "301",
			    "salt": "<salt>"
		  }
	  ]
	 */
	
	public JsonData parseJson(String result) {
		GettingKeyData data = new GettingKeyData();
		// A parse failure, such as non-array text or a missing key, is only printed; the caller
		// still gets the data object, with the fields read before the failure set and the rest
		// null.
		try {
			JSONArray obj = new JSONArray(result);
			JSONObject temp = obj.getJSONObject(0);
			data.statusinfo = temp.getString("statusinfo");
			data.statuscode = temp.getString("statuscode");
			data.salt = temp.getString("salt");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

}
