/*
 * Shows a student's lessons one course at a time. Each resume re-requests the lesson list, and
 * getSuccess groups the reply by course_id into mAllList while keeping course titles and ids in
 * parallel lists, in first-seen order. updateUI then copies the selected course's lessons into
 * mRealList, the list the adapter is bound to. The pull-down opens a dialog of course titles, and
 * the chosen index becomes mShowingPosition. Tapping a lesson opens its detail screen.
 */
package com.zendenix.mobile.activity.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.adapter.StudentScheduleListAdapter;
import com.zendenix.mobile.data.StudentLessonListData;
import com.zendenix.mobile.data.StudentLessonListJson;
import com.zendenix.mobile.tools.Tools;

import java.util.ArrayList;
import java.util.HashMap;

public class ScheduleListActivity extends BaseActivity {
	
	private TextView mTitle;
	private ListView mListView;
	private View mCalender;
	private View mPullDown;
	private StudentScheduleListAdapter mAdapter;
	
	/**
	 * Filled by updateUI in step with mRealList: index i holds the date text before the first
	 * space, the course and the id of lesson i.
	 */
	private String[] mSendDate;
	private String[] mSendSubject;
	private int[] mSendID;
	
	/**
	 * Bound to the adapter in onCreate and only ever cleared and refilled in place, never
	 * reassigned.
	 */
	private ArrayList<StudentLessonListData.Lesson> mRealList = new ArrayList<StudentLessonListData.Lesson>();
	/**
	 * Maps each course_id to that course's lessons in reply order, and is rebuilt on every
	 * successful load.
	 */
	private HashMap<Integer,  ArrayList<StudentLessonListData.Lesson> > mAllList = new HashMap<Integer,  ArrayList<StudentLessonListData.Lesson>>();
	/**
	 * mTitles and mIDS are parallel: index k holds the title and id of the k-th distinct course,
	 * and mShowingPosition and the dialog's item index both use that same k.
	 */
	private ArrayList<String> mTitles = new ArrayList<String>();
	private ArrayList<Integer> mIDS = new ArrayList<Integer>();
	
	/**
	 * Stays -1 until the first load picks a course, and after that is an index into mTitles and
	 * mIDS.
	 */
	private int mShowingPosition = -1;
	
	public ScheduleListActivity(){
		super();
		
		IS_NAVI = true;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.student_schedule_list);
		
		mTitle = (TextView)findViewById(R.id.title);
		
		mListView = (ListView)findViewById(R.id.listview);
		mListView.setOnItemClickListener(this.mOnItemClickListener);
		
		mAdapter = new StudentScheduleListAdapter(this);
		mAdapter.setData(mRealList);
		mListView.setAdapter(mAdapter);
		
		mCalender = findViewById(R.id.calender);
		mCalender.setOnClickListener(mCalenderClickListener);
		
		mPullDown = findViewById(R.id.pull_down);
		mPullDown.setOnClickListener(this.mPullDownClickListener);
		
	}
	
	@Override
	protected void onResume() {

		
		
		super.onResume();
		
		// Reloads on every resume, so coming back from the detail screen refreshes the list.
		startGetData(0);

	}

	@Override
	protected JsonBase createJson(int state) {
		return new StudentLessonListJson();
	}

	@Override
	protected String getData(int state) {
		// Requests the lesson list with mAppGlobal.mID as studentID; state is ignored, so every
		// load sends the same request.
		return Tools.getData(this, "op=getStudentLesson", "studentID=" + mAppGlobal.mID);
		
	}
	
	@Override
	protected void getSuccess(int state) {
		

		
		super.getSuccess(state);
		
		StudentLessonListData data = (StudentLessonListData)this.mData;
		
		// All three collections are rebuilt from scratch, so a course that is missing from the new
		// reply does not linger.
		this.mAllList.clear();
		this.mIDS.clear();
		this.mTitles.clear();
		
		//collect distinct course titles and ids
		for(int i = 0, len = data.mLessons.size(); i < len; i++){
			
			StudentLessonListData.Lesson lesson = data.mLessons.get(i);
			
			if(!this.mIDS.contains(lesson.course_id)){
				this.mTitles.add(lesson.course);
				this.mIDS.add(lesson.course_id);
			}
			
		}
		
		// One empty bucket per distinct id, so the get in the next loop never returns null.
		for(int i = 0, len = this.mIDS.size(); i < len; i++){
			
			this.mAllList.put(this.mIDS.get(i), new ArrayList<StudentLessonListData.Lesson>());
			
		}
		
		// Second pass fills each bucket in reply order; for example, lessons of courses 7, 9, 7
		// give mIDS [7, 9] and mAllList {7: [first, third], 9: [second]}.
		for(int i = 0, len = data.mLessons.size(); i < len; i++){
			
			StudentLessonListData.Lesson lesson = data.mLessons.get(i);
			
			this.mAllList.get(lesson.course_id).add(lesson);
			
		}
		
		// On later reloads the course picked earlier stays selected instead of resetting to the
		// first one, unless the reload has fewer courses.
		if(mShowingPosition == -1 || mShowingPosition >= mIDS.size()){
					
			mShowingPosition  = 0;
					
		}
		
		// With no lessons, updateUI is skipped because it would index an empty mTitles; only the
		// list is emptied, and the title keeps its old text.
		if(this.mIDS.isEmpty()){
			this.mRealList.clear();
			mAdapter.notifyDataSetChanged();
		}else
			this.updateUI();
		
		
		// The picker is enabled only when there are two or more courses to choose between.
		if(this.mIDS.size() <= 1){
			
			this.mPullDown.setEnabled(false);
			
			
		}else{
			
			this.mPullDown.setEnabled(true);
			
			
		}
		
	}
	
	private void updateUI(){
		
		// Needs a non-empty mIDS and an in-range mShowingPosition, which getSuccess sets up before
		// it calls this and which the dialog keeps by using indexes from mTitles.
		this.mTitle.setText(this.mTitles.get(this.mShowingPosition));
		
		this.mRealList.clear();
		this.mRealList.addAll(this.mAllList.get(this.mIDS.get(this.mShowingPosition)));

		mAdapter.notifyDataSetChanged();

		for(int i = 0 , len = this.mRealList.size() ; i < len ; i ++){

			// The three arrays are reallocated on the first pass, sized to the new list.
			if(i == 0){

				mSendDate = new String[len];
				mSendSubject = new String[len];
				mSendID = new int[len];

			}

			// Keeps only the text before the first space, so "a b" gives "a", and a date with no
			// space is kept whole.
			String[] parts = this.mRealList.get(i).date.split(" ");

			mSendDate[i] = parts[0];
			mSendSubject[i] = mRealList.get(i).course;
			mSendID[i] = mRealList.get(i).id;

		}



	}
	
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			Intent intent = new Intent(ScheduleListActivity.this, ScheduleDetailActivity.class);
			// position indexes mRealList, because the adapter is backed by that list.
			intent.putExtra("id", mRealList.get(position).id);
			intent.putExtra("title", mRealList.get(position).course);
			startActivityForResult(intent, START_CODE);
		}
	};
	
	private View.OnClickListener mCalenderClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// The calendar button just finishes this activity.
			finish();
			
		}
		
	};

	private View.OnClickListener mPullDownClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			AlertDialog.Builder builder = new AlertDialog.Builder(ScheduleListActivity.this);
			builder.setTitle("课程");
			
			// Titles are copied in mTitles order, so the tapped index is a valid mShowingPosition.
			String str[] = new String[mTitles.size()];
			
			for(int i = 0, len = mTitles.size(); i < len; i++){
				
				str[i] = mTitles.get(i);
				
			}
			builder.setItems(str, new DialogInterface.OnClickListener() {
	
	
				public void onClick(DialogInterface dialog, int which) {
					
					// Only the view changes here and nothing is reloaded; the lessons come from
					// the last successful load.
					mShowingPosition = which;

					updateUI();

					
				}
			});
			
			builder.create().show();
			
		}
		
	};
}
