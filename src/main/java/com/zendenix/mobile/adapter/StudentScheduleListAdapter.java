/*
 * Feeds a list of a student's lessons with serial number, date, time, course, rating and one
 * sub-row per topic. A state label appears for make-up or leave steps. setData stores the list and
 * getCount returns its size or zero. getView inflates or reuses a row through a Holder in the view
 * tag and rebuilds the topic sub-rows on every call.
 */
package com.zendenix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StudentLessonListData;

import java.util.ArrayList;

public class StudentScheduleListAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	
	private ArrayList<StudentLessonListData.Lesson> mList;
	
	public StudentScheduleListAdapter(Activity context){
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<StudentLessonListData.Lesson> list){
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
			view = mLayoutInflater.inflate(R.layout.student_schedule_list_item, null);

			holder.mTime = (TextView) view.findViewById(R.id.schedule_list_item_time);
			holder.mRatingBar = (RatingBar) view.findViewById(R.id.schedule_list_item_rating);
			holder.mDateMD = (TextView) view.findViewById(R.id.schedule_list_item_date_md);
			holder.mDateHM = (TextView) view.findViewById(R.id.schedule_list_item_date_hm);
			holder.mSubject = (TextView) view.findViewById(R.id.schedule_list_item_subject);
			holder.mState = (TextView) view.findViewById(R.id.schedule_list_item_date_state);
			// This uses the same id as mState, so both fields refer to one view; only this field
			// is written below.
			holder.schedule_list_item_date_state = (TextView) view.findViewById(R.id.schedule_list_item_date_state);
			holder.linearlayout = (LinearLayout) view.findViewById(R.id.linearlayout);

			view.setTag(holder);
		}
		else {
			holder = (Holder)view.getTag();
		}
		
		// Appending "" makes a String so setText treats it as text, not as a resource id for an
		// int.
		holder.mTime.setText(mList.get(position).lesson_serial+"");
		holder.mDateMD.setText(mList.get(position).date);
		holder.mDateHM.setText(mList.get(position).time);
		holder.mRatingBar.setRating(mList.get(position).student_rating);
		holder.mSubject.setText(mList.get(position).course);
		
		// Clears the topic sub-rows first; a reused row would otherwise keep the previous lesson's
		// topics and add new ones after them.
		holder.linearlayout.removeAllViews(); 
		
		// Inflates one sub-row per topic. An empty array leaves the container empty.
		for(int i = 0;i<mList.get(position).topics.length;i++){
			View v = mLayoutInflater.inflate(R.layout.student_schedule_item_topics, null);
			TextView t = (TextView) v.findViewById(R.id.schedule_list_item_content1);
			t.setText(mList.get(position).topics[i]);
			holder.linearlayout.addView(v);
		}
		
		// The label starts hidden on every call so a reused row never keeps an old label; only the
		// branches below reveal it.
		holder.schedule_list_item_date_state.setVisibility(View.GONE);
		
		// Step "1" shows 补课 (make-up). class_type 3 refines it to 课前补 and 4 to 课后补, while other
		// class types keep the general label. Step "6" shows 请假 (leave).
		if("1".equals(mList.get(position).step)){
			holder.schedule_list_item_date_state.setVisibility(View.VISIBLE);
			holder.schedule_list_item_date_state.setText("补课");
			if(mList.get(position).class_type == 3){
				holder.schedule_list_item_date_state.setText("课前补");
			}
			else if(mList.get(position).class_type == 4){
				holder.schedule_list_item_date_state.setText("课后补");
			}
		}
		else if("6".equals(mList.get(position).step)){
			holder.schedule_list_item_date_state.setVisibility(View.VISIBLE);
			holder.schedule_list_item_date_state.setText("请假");
		}

		return view;
	}

	class Holder {
		public LinearLayout linearlayout;
		public TextView mTime;
		public TextView mDateMD;
		public TextView mDateHM;
		public TextView mSubject;
		public TextView mState;
		public TextView schedule_list_item_date_state;
		public RatingBar mRatingBar;
	}
}
