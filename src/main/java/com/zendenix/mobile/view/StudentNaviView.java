/*
 * Drives the student bottom navigation bar of four tabs (main, schedule, notices, me) inside the
 * hosting activity's layout. The constructor looks up the tab views and the notice badge, attaches
 * one click listener per tab and highlights the tab for the given position. Each listener skips
 * all work when the host already is the target activity, finishes the host unless it is flagged
 * IS_NAVI, re-highlights and launches the target. The unread count lives in the "notice_count"
 * preferences file, read by setSelected and cleared when the notice tab is opened.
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
import com.zendenix.mobile.activity.student.MeActivity;
import com.zendenix.mobile.activity.student.ScheduleActivity;

public class StudentNaviView {
	private BaseActivity mContext;
	private View mScheduleView, mNotifyView, mMain, mMeView;
	private TextView mCount;

	public StudentNaviView(BaseActivity context, int position) {
		mContext = context;
		mScheduleView = context.findViewById(R.id.navi_schedule);
		this.mScheduleView.setOnClickListener(mScheduleClickListener);
		mNotifyView = context.findViewById(R.id.navi_notify);
		mNotifyView.setOnClickListener(mNotifyClickListener);
		mMain = context.findViewById(R.id.navi_main);
		mMain.setOnClickListener(mMainClickListener);
		mCount = (TextView) context.findViewById(R.id.notice_count);
		mMeView = context.findViewById(R.id.navi_me);
		mMeView.setOnClickListener(mMeClickListener);

		setSelected(position);
	}

	/**
	 * Refreshes the badge from preferences on every call, then clears all four highlights so that
	 * at most one remains; a position outside 0 to 3 leaves none highlighted.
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

			// Tapping the tab of the screen already shown does nothing, so there is no duplicate
			// launch or finish.
			if (mContext instanceof ScheduleActivity) {
				return;
			}

			// A host that is not flagged IS_NAVI is closed; finish() only schedules the closing,
			// so the launch below still runs from it.
			if (!mContext.IS_NAVI)
				mContext.finish();

			setSelected(1);

			Intent intent = new Intent(mContext, ScheduleActivity.class);
			// REORDER_TO_FRONT brings an existing instance of the target forward instead of
			// stacking a second one.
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
			// commit() writes synchronously, so setSelected(2) below already reads 0 and hides the
			// badge.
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
