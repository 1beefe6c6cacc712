/*
 * Loads the signed-in student's lessons on every resume and shows one course at a time. getSuccess
 * groups the lessons by course_id into the parallel lists mTitles/mIDS (in first-seen order) and
 * the map mAllList, keeping mShowingPosition when it is still in range. updateUI then splits the
 * selected course's lessons into grid cells (mRealList, which the adapter shares) and make-up
 * rows, and fills the mSend* arrays passed to ScheduleListActivity. The pull-down dialog changes
 * mShowingPosition and calls updateUI again. Tapping a cell or make-up row opens
 * ScheduleDetailActivity with that lesson's id and course.
 */
package com.zendenix.mobile.activity.student;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.activity.MainActivity;
import com.zendenix.mobile.adapter.StudentScheduleAdapter;
import com.zendenix.mobile.data.StudentLessonListData;
import com.zendenix.mobile.data.StudentLessonListJson;
import com.zendenix.mobile.tools.Tools;
import com.zendenix.mobile.view.StudentNaviView;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleActivity extends BaseActivity {

	private LinearLayout mScroll;
	private View mPullDown;
	private GridView mGridView;
	private StudentScheduleAdapter mAdapter;
	/**
	 * This list instance is handed to the adapter in onCreate, so updateUI clears and refills it
	 * in place; assigning a new list would leave the grid bound to the old one.
	 */
	private ArrayList<StudentLessonListData.Lesson> mRealList = new ArrayList<StudentLessonListData.Lesson>();
	private ArrayList<StudentLessonListData.Lesson> mRealMakeUpList = new ArrayList<StudentLessonListData.Lesson>();
	/**
	 * Keys are course_id values from mIDS; each value holds that course's lessons in response
	 * order.
	 */
	private HashMap<Integer, ArrayList<StudentLessonListData.Lesson>> mAllList = new HashMap<Integer, ArrayList<StudentLessonListData.Lesson>>();
	private View mCalender;
	/**
	 * mTitles and mIDS are index-aligned: entry i of each describes the same course.
	 */
	private ArrayList<String> mTitles = new ArrayList<String>();
	private ArrayList<Integer> mIDS = new ArrayList<Integer>();
	private TextView mTitle;
	/**
	 * Stays -1 until the first load succeeds. After that it indexes mTitles and mIDS and is kept
	 * across reloads, back to 0 when a reload has fewer courses.
	 */
	private int mShowingPosition = -1;
	/**
	 * Rebuilt by updateUI with one entry per grid lesson, in mRealList order, and sent as extras
	 * by the calendar button.
	 */
	private String[] mSendDate;
	private String[] mSendSubject;
	private int[] mSendID;
	
	private StudentNaviView mNaviView;

	public ScheduleActivity() {
		IS_NAVI = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.student_schedule);
		mNaviView = new StudentNaviView(this, 1);
		mTitle = (TextView) findViewById(R.id.title);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(mOnItemClickListener);
		mAdapter = new StudentScheduleAdapter(this);
		mAdapter.setData(mRealList);
		mGridView.setAdapter(mAdapter);

		mCalender = findViewById(R.id.calender);
		mCalender.setOnClickListener(mCalenderClickListener);
		
		mPullDown = findViewById(R.id.pull_down);
		mPullDown.setOnClickListener(mPullDownClickListener);
		
		mScroll = (LinearLayout) findViewById(R.id.makeup_scroll);
	}

	protected void onResume() {
		super.onResume();
		mNaviView.setSelected(1);
		// The lesson list is fetched on every resume, not just at creation, so coming back from
		// another screen loads it again.
		startGetData(0);
	};

	protected JsonBase createJson(int type) {
		return new StudentLessonListJson();
	}

	protected String getData(int type) {
		return Tools.getData(this, "op=getStudentLesson", "studentID="
				+ mAppGlobal.mID);
	};

	protected void getSuccess(int type) {
		super.getSuccess(type);
		StudentLessonListData data = (StudentLessonListData) mData;

		mAllList.clear();
		mIDS.clear();
		mTitles.clear();
		int size = data.mLessons.size();
		// With no lessons the course lists stay empty, updateUI is not called, and the user is
		// sent to MainActivity; REORDER_TO_FRONT brings an existing instance forward instead of
		// stacking a new one.
		if (size==0) {//判断是否排课了
			Toast.makeText(this, "尚未排课，您暂不能使用课程表功能。", Toast.LENGTH_LONG).show();
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivityForResult(intent, START_CODE);
		}
		else{
		// First pass keeps each course once, in first-seen order, e.g. lessons with course_id 7,
		// 3, 7 give mIDS [7, 3].
		for (int i = 0; i < size; i++) {
			StudentLessonListData.Lesson lesson = data.mLessons.get(i);
			if (!mIDS.contains(lesson.course_id)) {
				mTitles.add(lesson.course);
				mIDS.add(lesson.course_id);
			}
		}
		size = mIDS.size();
		for (int i = 0; i < size; i++) {
			// Every collected id gets an empty list before the next pass, so get(course_id) there
			// never returns null.
			mAllList.put(mIDS.get(i), new ArrayList<StudentLessonListData.Lesson>());
		}
		size = data.mLessons.size();
		for (int i = 0; i < size; i++) {
			StudentLessonListData.Lesson lesson = data.mLessons.get(i);
			mAllList.get(lesson.course_id).add(lesson);
		}
		// Keeps the user's chosen course across reloads; falls back to 0 on the first load or when
		// the list shrank, e.g. position 2 when only two courses remain.
		if((mShowingPosition==-1||mShowingPosition>=mIDS.size())&&data.mLessons.size()>0){
			mShowingPosition=0;
		}
		updateUI();
			// With a single course there is nothing to choose, so the pull-down is disabled.
			if(mIDS.size()<=1){
				mPullDown.setEnabled(false);
				
			}else{
				mPullDown.setEnabled(true);
			}
		

		
		}
	}

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(ScheduleActivity.this,
					ScheduleDetailActivity.class);
			// position indexes mRealList directly because the adapter displays exactly that list.
			intent.putExtra("id", mRealList.get(position).id);
			intent.putExtra("title", mRealList.get(position).course);
			startActivityForResult(intent, START_CODE);
		}
	};
	
	private OnClickListener mCalenderClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Before any successful load mTitles is empty and mShowingPosition is still -1, so the
			// tap is ignored.
			if (mTitles.isEmpty())
				return;
			Intent intent = new Intent(ScheduleActivity.this,
					ScheduleListActivity.class);
			intent.putExtra("date", mSendDate);
			intent.putExtra("id", mSendID);
			intent.putExtra("subject", mSendSubject);
			intent.putExtra("title", mTitles.get(mShowingPosition));
			startActivityForResult(intent, START_CODE);
			
		}
	};
	
	private OnClickListener mPullDownClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleActivity.this);
			builder.setTitle("课程");
			int size = mTitles.size();
			String[] items = new String[mTitles.size()];
			for (int i = 0; i < size; i++) {
				items[i] = mTitles.get(i);
			}
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// which follows the order of items, which copies mTitles, so it is also a
					// valid index into mIDS.
					mShowingPosition = which;
					updateUI();
				}
			});
			builder.create().show();
		}
	};
	
	/**
	 * Requires mShowingPosition to be a valid index into mTitles and mIDS, which getSuccess
	 * ensures before its call.
	 */
	private void updateUI(){
		mTitle.setText(mTitles.get(mShowingPosition));
		mRealList.clear();
		mRealMakeUpList.clear();
		mScroll.removeAllViews();
		// step "1" with status 0 goes to the make-up list, step "6" with status 1 is hidden
		for (StudentLessonListData.Lesson lesson : mAllList.get(mIDS
				.get(mShowingPosition))) {
			if("1".equals(lesson.step)&&lesson.status_id==0){
				mRealMakeUpList.add(lesson);
				continue;
			}
			if ("6".equals(lesson.step) && lesson.status_id==1) {
				continue;
			} else {
				mRealList.add(lesson);
			}
		}
		// Make-up rows are inflated anew on each call, after removeAllViews above cleared the
		// previous ones.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if(mRealMakeUpList.size()==0){
			findViewById(R.id.makeup).setVisibility(View.GONE);
		}
		else {
			findViewById(R.id.makeup).setVisibility(View.VISIBLE);
			for (final StudentLessonListData.Lesson lesson : mRealMakeUpList) {
				View v = inflater.inflate(R.layout.student_makeup_item, null);
				// class_type 3 and 4 pick the label; other types keep the layout's text. The date
				// shown drops everything up to the first '-', so "YYYY-MM-DD hh:mm" becomes "MM-DD
				// hh:mm".
				if(lesson.class_type == 3){
					((TextView)v.findViewById(R.id.test)).setText("课前补");
				}
				else if(lesson.class_type == 4){
					((TextView)v.findViewById(R.id.test)).setText("课后补");
				}
				((TextView)v.findViewById(R.id.makeup_item_date)).setText(lesson.date.substring(lesson.date.indexOf("-")+1, lesson.date.length()));
				
				((TextView)v.findViewById(R.id.makeup_item_time)).setText(String.valueOf(lesson.lesson_serial));
				// Each row's listener captures its own final lesson, so it opens that lesson's
				// detail.
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ScheduleActivity.this,
								ScheduleDetailActivity.class);
						intent.putExtra("id", lesson.id);
						intent.putExtra("title", lesson.course);
						startActivityForResult(intent, START_CODE);
					}
				});
				mScroll.addView(v);
			}
		}
			// Tells the grid its shared list was refilled.
			mAdapter.notifyDataSetChanged();
			int size = mRealList.size();
			for (int i = 0; i < size; i++) {
				// The arrays are reallocated on the first iteration at the exact size of
				// mRealList.
				if(i==0){
				mSendDate = new String[size];
				mSendSubject = new String[size];
				mSendID = new int[size];
				}
				// Only the part before the first space is sent, e.g. "YYYY-MM-DD hh:mm" gives
				// "YYYY-MM-DD".
				String[] parts=mRealList.get(i).date.split(" ");
				mSendDate[i] = parts[0];
				mSendSubject[i] = mRealList.get(i).course;
				mSendID[i] = mRealList.get(i).id;
			}
	}
}
