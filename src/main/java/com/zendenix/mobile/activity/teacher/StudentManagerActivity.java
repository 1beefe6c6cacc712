/*
 * Shows the teacher's students in a grid with one extra trailing cell that opens the add-student
 * screen; every other cell opens StudentDetailActivity. The list is fetched with
 * op=getStudentByTeacher on each resume and each search tap, filtered by the search box text when
 * it is not empty. The adapter and click handler both read the shared mData as StudentManagerData,
 * so both are rebuilt in getSuccess after each fetch.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.teacher.StudentManagerData;
import com.zendenix.mobile.data.teacher.StudentManagerJson;
import com.zendenix.mobile.tools.Tools;

import java.net.URLEncoder;

public class StudentManagerActivity extends BaseActivity
{
	private GridView mGridView;
	private Adapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_student_manager);
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.searcher_button).setOnClickListener(mListener);
		mGridView = (GridView)findViewById(R.id.gridview);
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.back:
					finish();
					break;
					
				case R.id.searcher_button:
					startGetData(0);
					break;
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onCreate does not fetch, so this covers the first display and also refreshes after
		// returning from the add screen.
		startGetData(0);
	}

	@Override
	protected JsonBase createJson(int type)
	{
		return new StudentManagerJson();
	}

	@Override
	protected String getData(int type)
	{
		String q = "";
		String query = ((EditText)findViewById(R.id.sercher)).getText().toString();
		// An empty search box sends no query, so all students are listed.
		if(query.length() > 0) {
			// The query rides on the memberID argument, e.g. memberID=5&query=li as one piece;
			// URL-encoding keeps a space or & typed by the user from splitting it.
			q = "&query=" + URLEncoder.encode(query);
		}
		return Tools.getData(StudentManagerActivity.this, "op=getStudentByTeacher", "memberID=" + mAppGlobal.mID + q);
	}

	@Override
	protected boolean getError(int type)
	{
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type)
	{
		super.getSuccess(type);
		adapter = new Adapter();
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// The cell after the last student opens the add-student screen
				if(position == ((StudentManagerData)mData).students.size()) {
					startActivity(new Intent(StudentManagerActivity.this, StudentAddActivity.class));
				}
				else {
					// Positions below the student count map one-to-one to students; their name,
					// department, course and student_id travel as extras.
					StudentManagerData.Student s = ((StudentManagerData)mData).students.get(position);
					Intent intent = new Intent(StudentManagerActivity.this, StudentDetailActivity.class);
					intent.putExtra("name", s.name);
					intent.putExtra("department", s.department);
					intent.putExtra("kemu", s.course);
					intent.putExtra("id", s.student_id);
					startActivity(intent);
				}
				
			}
		});
	}
	
	class Adapter extends BaseAdapter {

		@Override
		public int getCount()
		{
			// One more than the student count: with 3 students, positions 0 to 2 are students and
			// 3 is the add cell; with none, only the add cell shows.
			return ((StudentManagerData)mData).students.size() + 1;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			Holder holder = null;
			if(convertView == null) {
				convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.line_3_item, null);
				holder = new Holder();
				holder.l1 = (TextView)convertView.findViewById(R.id.line1);
				holder.l2 = (TextView)convertView.findViewById(R.id.line2);
				holder.l3 = (TextView)convertView.findViewById(R.id.line3);
				holder.v1 = convertView.findViewById(R.id.v1);
				holder.v2 = convertView.findViewById(R.id.v2);
				convertView.setTag(holder);
			}
			else
				holder = (Holder)convertView.getTag();
			
			// Recycled cells can hold either kind, so both branches set the visibility of v1 and
			// v2 explicitly.
			if(position == ((StudentManagerData)mData).students.size()) {
				holder.v1.setVisibility(View.GONE);
				holder.v2.setVisibility(View.VISIBLE);
			}
			else {
				holder.v1.setVisibility(View.VISIBLE);
				holder.v2.setVisibility(View.GONE);
				StudentManagerData.Student s = ((StudentManagerData)mData).students.get(position);
				holder.l1.setText(s.name);
				holder.l2.setText(s.department);
				holder.l3.setText(s.course);
			}
			return convertView;
		}
		
		class Holder {
			TextView l1,l2,l3;
			View v1,v2;
		}
		
	}
}
