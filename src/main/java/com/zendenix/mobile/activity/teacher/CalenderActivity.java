/*
 * Shows a one-month calendar grid, lets the user swipe between months, and returns the tapped day
 * to the caller. onCreate wires the gesture detector into CalendarView so horizontal flings reach
 * onFling. onFling snapshots the current grid into mAnimationView, moves the calendar one month,
 * refreshes the month label and plays a paired slide animation. Both "out" animations hide the
 * snapshot when they end. A cell tap packs the date into a "time" extra, sets RESULT_OK and
 * finishes.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.R;
import com.zendenix.mobile.view.Cell;
import com.zendenix.mobile.view.StudentNaviView;
import com.zendenix.mobile.widget.CalendarView;

public class CalenderActivity extends BaseActivity implements GestureDetector.OnGestureListener {

	private View mBack;

	private ImageView mAnimationView;
	private CalendarView mCalenderView;
	private TextView mMonth;

	private StudentNaviView mNaviView;

	private GestureDetector mGestureDetector;

	private Animation mPushNextIn;
	private Animation mPushNextOut;
	private Animation mPushPrevIn;
	private Animation mPushPrevOut;

	private String mSubject[];
	private int mID[];
	private String mDate[];

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();
		}
	};

	/**
	 * Shared by both "out" animations: once the old-month snapshot has slid away, the overlay is
	 * hidden so it no longer covers the live calendar.
	 */
	private Animation.AnimationListener mEndAnimationListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) { }

		@Override
		public void onAnimationRepeat(Animation animation) { }

		@Override
		public void onAnimationEnd(Animation animation) { 

			mAnimationView.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calender);

		// Must exist before setGesture below, which hands it to the calendar view.
		mGestureDetector = new GestureDetector(this);

		mNaviView = new StudentNaviView(this, 1);

		mBack = findViewById(R.id.back);
		mBack.setOnClickListener(mBackOnClickListener);

		mCalenderView = (CalendarView) findViewById(R.id.calendar);
		mCalenderView.setGesture(mGestureDetector);

		mAnimationView = (ImageView) findViewById(R.id.animation);

		mMonth = (TextView) findViewById(R.id.month);


		mPushNextIn = AnimationUtils.loadAnimation(this, R.anim.push_next_in);
		mPushNextOut = AnimationUtils.loadAnimation(this, R.anim.push_next_out);
		mPushNextOut.setAnimationListener(mEndAnimationListener);

		mPushPrevIn = AnimationUtils.loadAnimation(this, R.anim.push_prev_in);
		mPushPrevOut = AnimationUtils.loadAnimation(this, R.anim.push_prev_out);
		mPushPrevOut.setAnimationListener(mEndAnimationListener);

		// getMonth() is zero-based here, hence the +1: month index 0 is shown as "1月". The same
		// label is rebuilt after every fling.
		mMonth.setText(mCalenderView.getYear() + "年" + (mCalenderView.getMonth() + 1) + "月");
		
		((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		
		mCalenderView.setOnCellTouchListener(new CalendarView.OnCellTouchListener() {
			
			@Override
			public void onTouch(Cell cell) {
				Intent intent = new Intent();
				System.err.println(cell.month);
				// Builds "year.MM.dd" with a two-digit month and day: cell.month 2 and day 5 give
				// "Y.03.05". The year comes from the view's currently shown month, not from the
				// cell.
				String m = String.valueOf(cell.month + 1);
				if(cell.month +1  < 10){
					m = "0"+ m;
				}
				String d = String.valueOf(cell.getDayOfMonth());
				if(cell.getDayOfMonth() < 10 ){
					d = "0"+d;
				}
				intent.putExtra("time", mCalenderView.getYear() + "." + m + "." + d);
				setResult(RESULT_OK, intent);
				finish(); 
			}
		});
	
	}

	@Override
	protected void onResume() {
		super.onResume();
		mNaviView.setSelected(1);
	}

	// GestureDetector
	@Override
	public boolean onDown(MotionEvent e) { return true; }

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Only direction matters, not speed or distance. A finger moving right to left (start x
		// greater than end x) goes to the next month; left to right goes to the previous one.
		if(e1.getX() > e2.getX()) { 


			System.out.println("next");

			// Turning the cache off and on discards any earlier bitmap, so getDrawingCache
			// captures the month still on screen rather than a stale image.
			mCalenderView.setDrawingCacheEnabled(false);
			mCalenderView.setDrawingCacheEnabled(true);
			


			mAnimationView.setImageBitmap(mCalenderView.getDrawingCache());
			mAnimationView.setVisibility(View.VISIBLE);

			// The snapshot was taken before the month changed, so the overlay shows the old month
			// while the view itself already draws the new one.
			mCalenderView.nextMonth();

			mMonth.setText(mCalenderView.getYear() + "年" + (mCalenderView.getMonth() + 1) + "月");

	        mAnimationView.startAnimation(mPushNextOut);
	        mCalenderView.startAnimation(mPushNextIn);

		} else if(e1.getX() < e2.getX()) { 


			System.out.println("prev");
			
			mCalenderView.setDrawingCacheEnabled(false);
			mCalenderView.setDrawingCacheEnabled(true);
			
			mAnimationView.setImageBitmap(mCalenderView.getDrawingCache());
			mAnimationView.setVisibility(View.VISIBLE);

			mCalenderView.previousMonth();

			mMonth.setText(mCalenderView.getYear() + "年" + (mCalenderView.getMonth() + 1) + "月");

	        mAnimationView.startAnimation(mPushPrevOut);
	        mCalenderView.startAnimation(mPushPrevIn);
		} else {
			// A fling with no horizontal movement is not consumed.
			return false;
		}

		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) { }

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { return false; }

	@Override
	public void onShowPress(MotionEvent e) { }

	@Override
	public boolean onSingleTapUp(MotionEvent e) { return false; }
}
