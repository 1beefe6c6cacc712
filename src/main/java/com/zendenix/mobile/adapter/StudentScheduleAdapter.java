/*
 * Feeds a grid of a student's lessons, one cell per lesson. Each cell shows the date with
 * everything up to its first hyphen removed, the lesson serial and the student's rating. The
 * background reflects completion, and a state label appears for two step values. setData stores
 * the list and getCount returns its size or zero. Cells are reused through a Holder kept in the
 * view tag, so every visual state must be set again on each call.
 */
package com.zendenix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StudentLessonListData;

import java.util.ArrayList;

public class StudentScheduleAdapter extends BaseAdapter {

	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	
	private ArrayList<StudentLessonListData.Lesson> mList;
	
	public StudentScheduleAdapter(Activity context){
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
			view = mLayoutInflater.inflate(R.layout.student_schedule_item, null);

			holder.mDate = (TextView) view.findViewById(R.id.schedule_item_date);
			holder.mTime = (TextView) view.findViewById(R.id.schedule_item_time);
			holder.schedule_item_state = (TextView) view.findViewById(R.id.schedule_item_state);
			holder.mRatingBar = (RatingBar) view.findViewById(R.id.schedule_item_rating);

			view.setTag(holder);
		} else {
			holder = (Holder)view.getTag();
		}
		
		// Cuts after the first hyphen, e.g. "a-b-c" shows "b-c". With no hyphen, indexOf gives -1
		// and the substring starts at 0, so the whole text shows.
		holder.mDate.setText(mList.get(position).date.substring(mList.get(position).date.indexOf("-")+1, mList.get(position).date.length()));
		// Appending "" makes a String, so setText treats the value as text rather than, for an
		// int, as a resource id.
		holder.mTime.setText(mList.get(position).lesson_serial+"");
		holder.mRatingBar.setRating(mList.get(position).student_rating);
		
		// A status_id of 0 takes the not-completed background and any other value takes the
		// completed one.
		if(mList.get(position).status_id == 0){
			view.setBackgroundResource(R.drawable.schedule_gridview_not_com_selector);
		} else {
			view.setBackgroundResource(R.drawable.schedule_gridview_com_selector);
		}
		
		// Step "6" (请假, leave) and step "2" (缺勤, absent) replace the completion background chosen
		// above, so this check must come after it.
		if("6".equals(mList.get(position).step)){
			holder.schedule_item_state.setVisibility(View.VISIBLE);
			holder.schedule_item_state.setText("请假");
			view.setBackgroundResource(R.drawable.schedule_gridview_buke_selector);
		}
		else if("2".equals(mList.get(position).step)){
			holder.schedule_item_state.setVisibility(View.VISIBLE);
			holder.schedule_item_state.setText("缺勤");
			view.setBackgroundResource(R.drawable.schedule_gridview_buke_selector);
		}
		else {
			// Hides the label again because a reused cell may still show it from an earlier
			// lesson.
			holder.schedule_item_state.setVisibility(View.GONE);		
		}

		return view;
	}

	class Holder {
		public TextView mDate;
		public TextView mTime;
		public TextView schedule_item_state;
		public RatingBar mRatingBar;
	}
}
