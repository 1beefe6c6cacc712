/*
 * Builds a NoteData from the first object of a top-level JSON array. It copies the status fields,
 * then appends one Note per element of noteList in reply order. An exception leaves the list
 * holding the notes read so far.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.JsonData;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoteJson extends JsonBase {

	@Override
	public JsonData parseJson(String result) {
		NoteData data = new NoteData();
		try
		{
			JSONArray array = new JSONArray(result);
			JSONObject obj = array.getJSONObject(0);
			data.statusinfo = obj.getString("statusinfo");
			data.statuscode = obj.getString("statuscode");
			
			JSONArray listJson = obj.getJSONArray("noteList");
			int size = listJson.length();
			for(int i = 0;i < size;i++)
			{
				NoteData.Note temp = data.new Note();
				
				JSONObject objtemp = listJson.getJSONObject(i);
				temp.create_time = objtemp.getString("create_time");
				temp.note = objtemp.getString("note");
				
				data.noteList.add(temp);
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
