/*
 * Shows a teacher's lessons for one date in a list and opens a lesson's detail when a row is
 * tapped. The date lives in the static time field, which the calendar screen's result replaces.
 * Each resume or new date starts a load: getData builds the getTeacherLessons request from the
 * date, and getSuccess or getError fill or hide the list. Item clicks read lessons back from
 * mData, so they rely on a successful load having run first.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.adapter.TeacherScheduleAdapter;
import com.zendenix.mobile.data.teacher.TeacherLessonListData;
import com.zendenix.mobile.data.teacher.TeacherLessonListJson;
import com.zendenix.mobile.tools.Tools;
import com.zendenix.mobile.view.TeacherNaviView;

public class ScheduleActivity extends BaseActivity {

	public ScheduleActivity() {
		IS_NAVI = true;
	}

	private TeacherNaviView mNaviView;
	private ListView mListView;
	private TeacherScheduleAdapter mAdapter;
	private TextView mDate;
	private View mCalender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_schedule);
		mNaviView = new TeacherNaviView(this, 1);

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new TeacherScheduleAdapter(this);
		mDate = (TextView) findViewById(R.id.date);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Once the divider header exists it takes position 0, so the header count is
				// subtracted: with the header present, tapping position 1 reads lesson 0.
				TeacherLessonListData data = (TeacherLessonListData) mData;

				TeacherLessonListData.Lesson lesson = data.mLessons.get(position
						- mListView.getHeaderViewsCount());
				Intent intent = new Intent();
				intent.putExtra("time", lesson.time);
				intent.putExtra("date", lesson.date);
				intent.putExtra("course_id", lesson.course_id);
				intent.setClass(ScheduleActivity.this,
						ScheduleDetailActivity.class);
				startActivity(intent);
			}

		});

		mCalender = findViewById(R.id.calender);
		mCalender.setOnClickListener(mCalenderClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a returned intent carrying a "time" extra changes the date; a pick that returns
		// nothing leaves the current date and list as they are.
		if (data != null) {
			time = data.getStringExtra("time");
			if (time != null) {
				mDate.setText(time);
				startGetData(0);
			}
		}
	}

	private View.OnClickListener mCalenderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ScheduleActivity.this,
					CalenderActivity.class);
			startActivityForResult(intent, START_CODE);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		mNaviView.setSelected(1);
		mDate.setText(time);
		startGetData(0);
	}

	@Override
	protected JsonBase createJson(int type) {
		return new TeacherLessonListJson();
	}

	/**
	 * Static, so the chosen date is shared by every instance and is still there when this screen
	 * is opened again in the same process.
	 */
	public static String time;

	@Override
	protected String getData(int type) {
		// The same date bounds both ends of the range with its dots removed, so "1.2.3" is sent as
		// "123" for both fromDate and toDate.
		return Tools.getData(this, "op=getTeacherLessons",
				"memberID=" + mAppGlobal.mID,
				"fromDate=" + time.replace(".", ""),
				"toDate=" + time.replace(".", ""));
	}

	@Override
	protected boolean getError(int type) {
		// Emptying the adapter and hiding the list keeps lessons from an earlier date from staying
		// on screen after a failed load.
		mAdapter.setData(null);
		mAdapter.notifyDataSetChanged();
		mListView.setVisibility(View.GONE);
		return super.getError(type);
	}

	TextView view ;
	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		TeacherLessonListData data = (TeacherLessonListData) mData;
		mAdapter.setData(data.mLessons);
		if (data.mLessons.size() > 0) {
			
			// one-pixel divider line above the list, added only once
			if (mListView.getHeaderViewsCount() == 0) {
				view = new TextView(this);
				view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						1));
				view.setBackgroundColor(0xffaf0f01);
				mListView.addHeaderView(view);
			}
			
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
		}
		// The adapter is attached after the header is added, so the header is in place when the
		// list binds its rows.
		mListView.setAdapter(mAdapter);
	}

}
