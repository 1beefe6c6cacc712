/*
 * Shows one student's header (name, department and course from intent extras) and lists that
 * student's notes, fetched with op=getNotes when the screen is created. The list adapter reads
 * straight from the shared mData cast to NoteData, so it is created only in getSuccess. The add
 * button forwards the name and id to the note-entry screen.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.teacher.NoteData;
import com.zendenix.mobile.data.teacher.NoteJson;
import com.zendenix.mobile.tools.Tools;

public class StudentDetailActivity extends BaseActivity
{
	private ListView mListView;
	private Adapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_student_detail);
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.add).setOnClickListener(mListener);
		
		((TextView)findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
		((TextView)findViewById(R.id.department)).setText(getIntent().getStringExtra("department"));
		((TextView)findViewById(R.id.classname)).setText(getIntent().getStringExtra("kemu"));
		mListView = (ListView)findViewById(R.id.listview);
		// Notes load only here; onResume does not reload them.
		startGetData(0);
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
					
				case R.id.add:
					Intent intent = new Intent(StudentDetailActivity.this, StudentBeizhuActivity.class);
					// The note screen uses id as its studentID and name as its heading.
					intent.putExtra("name", getIntent().getStringExtra("name"));
					intent.putExtra("id", getIntent().getStringExtra("id"));
					startActivity(intent);
					break;
			}
		}
	};
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected JsonBase createJson(int type)
	{
		return new NoteJson();
	}

	@Override
	protected String getData(int type)
	{
		return Tools.getData(StudentDetailActivity.this, "op=getNotes", "studentID=" + getIntent().getStringExtra("id"));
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
		// Made only after a fetch succeeds, because every adapter call casts mData to NoteData.
		adapter = new Adapter();
		mListView.setAdapter(adapter);
	}
	
	class Adapter extends BaseAdapter {

		@Override
		public int getCount()
		{
			// One row per note; an empty noteList gives an empty list.
			return ((NoteData)mData).noteList.size();
		}

		@Override
		public Object getItem(int position)
		{
			// The position stands in for the item; rows read mData directly.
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
			// Rows are inflated once and then reused; the Holder keeps the two TextViews so
			// recycled rows skip findViewById.
			if(convertView == null) {
				convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.teacher_student_detail_item, null);
				holder = new Holder();
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.detail = (TextView) convertView.findViewById(R.id.detail);
				convertView.setTag(holder);
			}
			else
				holder = (Holder)convertView.getTag();
			
			// Each row shows the note's creation time above its text.
			holder.time.setText(((NoteData)mData).noteList.get(position).create_time);
			holder.detail.setText(((NoteData)mData).noteList.get(position).note);
			
			return convertView;
		}
		
		class Holder {
			TextView time,detail;
		}
		
	}
}
