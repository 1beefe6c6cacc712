/*
 * Drives the teacher bottom navigation bar the same way as the student one, but bound to the
 * teacher tab and badge ids and launching the teacher schedule and me activities. The constructor
 * wires one click listener per tab and highlights the given position; setSelected also refreshes
 * the unread badge from the "notice_count" preferences file, which the notice tab clears before
 * launching. The schedule tab additionally writes today's date into the static
 * ScheduleActivity.time before starting that activity.
 */
package com.zendenix.mobile.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.R;
import com.zendenix.mobile.activity.MainActivity;
import com.zendenix.mobile.activity.NotifyActivity;
import com.zendenix.mobile.activity.NotifyDepartmentActivity;
import com.zendenix.mobile.activity.teacher.MeActivity;
import com.zendenix.mobile.activity.teacher.ScheduleActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TeacherNaviView {
	private BaseActivity mContext;
	private View mScheduleView, mNotifyView, mMain, mMeView;
	private TextView mCount;

	public TeacherNaviView(BaseActivity context, int position) {
		mContext = context;
		mScheduleView = context.findViewById(R.id.navi_schedule_t);
		this.mScheduleView.setOnClickListener(mScheduleClickListener);
		mNotifyView = context.findViewById(R.id.navi_notify_t);
		mNotifyView.setOnClickListener(mNotifyClickListener);
		mMain = context.findViewById(R.id.navi_main_t);
		mMain.setOnClickListener(mMainClickListener);
		mCount = (TextView) context.findViewById(R.id.notice_count_t);
		mMeView = context.findViewById(R.id.navi_me_t);
		mMeView.setOnClickListener(mMeClickListener);

		setSelected(position);
	}

	/**
	 * Positions 0 to 3 highlight main, schedule, notices or me after all four are cleared; any
	 * other value leaves no tab highlighted.
	 */
	public void setSelected(int position) {
		int count = mContext.getSharedPreferences("notice_count", Context.MODE_PRIVATE).getInt("notice_count", 0);
		if(count==0)
			mCount.setVisibility(View.GONE);
		else {
			mCount.setVisibility(View.VISIBLE);
			mCount.setText(count + "");
		}

		mMain.setSelected(false);
		mScheduleView.setSelected(false);
		mNotifyView.setSelected(false);
		mMeView.setSelected(false);

		switch (position) {
		case 0:
			mMain.setSelected(true);
			break;
		case 1:
			mScheduleView.setSelected(true);
			break;
		case 2:
			mNotifyView.setSelected(true);
			break;
		case 3:
			mMeView.setSelected(true);
			break;
		default:
			break;
		}
	}

	private View.OnClickListener mScheduleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mContext instanceof ScheduleActivity) {
				return;
			}

			// Hosts not flagged IS_NAVI are finished; finish() only schedules the closing, so
			// startActivityForResult below still runs.
			if (!mContext.IS_NAVI)
				mContext.finish();

			setSelected(1);

			Intent intent = new Intent(mContext, ScheduleActivity.class);
			 // The pattern gives a four-digit year, then a two-digit month and day, separated by
			 // dots, using the device's default locale and time zone.
			 SimpleDateFormat formatter = new SimpleDateFormat ("yyyy.MM.dd"); 
			 Date curDate =   new Date(System.currentTimeMillis());//获取当前时间 
			 // The static field is written before the launch, so it is set whether a new instance
			 // is created or an existing one is reordered to the front.
			 ScheduleActivity.time = formatter.format(curDate);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		
			mContext.startActivityForResult(intent, BaseActivity.START_CODE);
		}
	};

	private View.OnClickListener mNotifyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mContext instanceof NotifyActivity) {
				return;
			}

			if (!mContext.IS_NAVI)
				mContext.finish();

			SharedPreferences prefs = mContext.getSharedPreferences("notice_count", Context.MODE_PRIVATE);
			// Clearing the count with a synchronous commit before setSelected(2) makes the badge
			// hide right away.
			prefs.edit().putInt("notice_count", 0).commit();

			setSelected(2);

			Intent intent = new Intent(mContext, NotifyDepartmentActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivityForResult(intent, BaseActivity.START_CODE);
		}
	};

	private View.OnClickListener mMainClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mContext instanceof MainActivity) {
				return;
			}

			if (!mContext.IS_NAVI)
				mContext.finish();
			setSelected(0);

			Intent intent = new Intent(mContext, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivityForResult(intent, BaseActivity.START_CODE);
		}
	};
	
	
	private View.OnClickListener mMeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Tapping the tab of the current screen is ignored, avoiding a relaunch.
			if (mContext instanceof MeActivity) {
				return;
			}

			if (!mContext.IS_NAVI)
				mContext.finish();
			setSelected(3);
 
			Intent intent = new Intent(mContext, MeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			mContext.startActivityForResult(intent, BaseActivity.START_CODE);
		}
	};
}
