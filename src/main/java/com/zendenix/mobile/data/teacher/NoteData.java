/*
 * Holds a parsed list of notes, each with a creation time and text.
 */
package com.zendenix.mobile.data.teacher;

import com.zendenix.mobile.JsonData;

import java.util.ArrayList;

public class NoteData extends JsonData{

	public ArrayList<Note> noteList = new ArrayList<Note>();

	public class Note
	{
		public String create_time;
		public String note;
	}
}
