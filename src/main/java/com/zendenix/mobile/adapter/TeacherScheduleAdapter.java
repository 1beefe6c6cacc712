/*
 * Feeds a list of a teacher's lessons with time, subject, bracketed department and a student
 * count. setData stores the list and getCount returns its size or zero. getView inflates or reuses
 * a row through a Holder in the view tag. Every row gets the same background and the not-complete
 * state icon, whatever the lesson data says.
 */
package com.zendenix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenix.mobile.R;
import com.zendenix.mobile.data.teacher.TeacherLessonListData;

import java.util.ArrayList;

public class TeacherScheduleAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	
	private ArrayList<TeacherLessonListData.Lesson> mList;
	
	public TeacherScheduleAdapter(Activity context){
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<TeacherLessonListData.Lesson> list){
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if(view == null){
			holder = new Holder();
			view = mLayoutInflater.inflate(R.layout.teacher_schedule_item, null);

			holder.mTime = (TextView) view.findViewById(R.id.time);
			holder.mSubject = (TextView) view.findViewById(R.id.lesson);
			holder.mDepartment = (TextView) view.findViewById(R.id.department);
			holder.mState = (ImageView) view.findViewById(R.id.state);
			holder.mCount = (TextView) view.findViewById(R.id.count);

			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}
		
		holder.mTime.setText(mList.get(position).time);
		holder.mSubject.setText(mList.get(position).subject);
		// Brackets the department, e.g. "Math" becomes "[Math]".
		holder.mDepartment.setText("["+mList.get(position).department+"]");
		// Wraps the count with the 位学员 suffix, e.g. 5 becomes "(5位学员)".
		holder.mCount.setText("("+mList.get(position).student_count+"位学员)");
		
		// The background and state icon are set on every call, so a reused row always ends up with
		// these same two resources.
		view.setBackgroundResource(R.drawable.schedule_teacher_com_selector);
		
		holder.mState.setImageResource(R.drawable.not_complete);

		return view;
	}

	class Holder {
		public TextView mTime;
		public TextView mSubject;
		public TextView mDepartment;
		public TextView mCount;
		public ImageView mState;
	}
}
