/*
 * Builds a QingjiaData from the first object of a top-level JSON array. It copies the status
 * fields, then appends one Qingjia per element of the leaveMsgs array.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class QingjiaJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		QingjiaData data = new QingjiaData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			JSONArray listJson = obj.getJSONArray("leaveMsgs");
			int size = listJson.length();
			for(int i = 0;i < size;i++)
			{
				QingjiaData.Qingjia temp = data.new Qingjia();
				
				JSONObject objtemp = listJson.getJSONObject(i);
				temp.from_time = objtemp.getString("from_time");
				temp.to_time = objtemp.getString("to_time");
				temp.note = objtemp.getString("note");
				// status_id is read as an int, so a value that cannot be read as a number stops
				// the loop, and only the earlier records are kept.
				temp.status_id = objtemp.getInt("status_id");

				data.leaveMsgs.add(temp);
			}

			return data;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return data;
	}

}
