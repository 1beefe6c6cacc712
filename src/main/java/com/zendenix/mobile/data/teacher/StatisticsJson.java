/*
 * Builds a StatisticsData from the first object of a top-level JSON array. It copies the status
 * fields, then the totals, then one Detail per element of the detail array.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		StatisticsData data = new StatisticsData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			// Both totals come from a nested total object; if it is missing, both stay 0 and
			// details stays empty.
			data.lesson_cnt = obj.getJSONObject("total").getInt("lesson_cnt");
			data.lesson_fee = obj.getJSONObject("total").getInt("lesson_fee");
			
			JSONArray listJson = obj.getJSONArray("detail");
			int size = listJson.length();
			for(int i = 0;i < size;i++)
			{
				StatisticsData.Detail temp = data.new Detail();
				
				JSONObject objtemp = listJson.getJSONObject(i);
				temp.range = objtemp.getString("range");
				temp.lesson_cnt = objtemp.getInt("lesson_cnt");
				
				data.details.add(temp);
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
