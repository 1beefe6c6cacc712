/*
 * Shows one lesson's detail and collects the student's feedback: attendance, rating, comment and
 * checked topics. onCreate reads the lesson id from the intent and starts a type 0 load. On
 * success it fills the rating and comment, builds one tappable row per topic in mContent, and sets
 * the controls' visibility by status_id and step. Submit starts a REQUEST_COMMIT request, whose
 * body getData builds from the current view state; createJson picks the matching parser by the
 * same type, and a successful commit closes the screen.
 */
package com.zendenix.mobile.activity.student;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.data.StudentLessonDetailData;
import com.zendenix.mobile.data.StudentLessonDetailJson;
import com.zendenix.mobile.tools.Tools;

public class ScheduleDetailActivity extends BaseActivity {

	private View mBack;
	private View mRepair;
	private View mSubmit;
	private EditText mStudentContent;
	private RatingBar mRatingBar;

	private int mID;

	private TextView do_normal;
	private TextView do_not_normal;
	private LinearLayout mContent;

	/**
	 * When the intent carries frompush=true, the back button also starts ScheduleActivity before
	 * finishing.
	 */
	private boolean mFromPush;
	private boolean mRetried;
	private static final int REQUEST_COMMIT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_detail);
		mBack = findViewById(R.id.back);
		mBack.setOnClickListener(mBackOnClickListener);
		mRepair = findViewById(R.id.repair);
		mRepair.setOnClickListener(mRepairOnClickListener);
		mSubmit = findViewById(R.id.submit);
		mSubmit.setOnClickListener(mSubmitOnClickListener);

		mContent = (LinearLayout) findViewById(R.id.class_content);

		mRatingBar = (RatingBar) findViewById(R.id.ratingbar);
		mStudentContent = (EditText) findViewById(R.id.student_content);

		do_normal = (TextView) findViewById(R.id.do_normal);
		// Attendance is held in do_normal's selected flag, which getData sends as attended;
		// do_not_normal's selection is never read, only its drawable is swapped.
		do_normal.setSelected(true);
		do_not_normal = (TextView) findViewById(R.id.do_not_normal);
		do_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				do_normal.setSelected(true);
				do_normal.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.do_normal, 0, 0, 0);
				do_not_normal.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.do_not_normal, 0, 0, 0);
				findViewById(R.id.student_title).setVisibility(View.VISIBLE);
				findViewById(R.id.point).setVisibility(View.VISIBLE);
				mStudentContent.setVisibility(View.VISIBLE);
				// Enabling or disabling the rows also decides whether their click listeners toggle
				// selection, since disabled views receive no clicks.
				for (int i = 0; i < mContent.getChildCount(); i++) {
					mContent.getChildAt(i).setEnabled(true);
				}
			}
		});
		do_not_normal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				do_normal.setSelected(false);
				do_normal.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.do_not_normal, 0, 0, 0);
				do_not_normal.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.do_normal, 0, 0, 0);
				findViewById(R.id.student_title).setVisibility(View.GONE);
				findViewById(R.id.point).setVisibility(View.GONE);
				mStudentContent.setVisibility(View.GONE);
				for (int i = 0; i < mContent.getChildCount(); i++) {
					mContent.getChildAt(i).setEnabled(false);
				}
			}
		});

		((TextView) findViewById(R.id.title)).setText(getIntent()
				.getStringExtra("title"));
		// Defaults to -1 when the extra is absent.
		mID = getIntent().getIntExtra("id", -1);
		mFromPush = getIntent().getBooleanExtra("frompush",false);
		startGetData(0);
	}

	private OnClickListener mBackOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mFromPush) {
				Intent intent = new Intent(ScheduleDetailActivity.this,
						ScheduleActivity.class);
				startActivity(intent);
			}
			finish();
		}
	};
	private OnClickListener mSubmitOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Cleared on each tap, so every submit gets its own single retry in getError.
			mRetried = false;
			startGetData(REQUEST_COMMIT);
		}
	};
	private OnClickListener mRepairOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(ScheduleDetailActivity.this,
					TimeRepairActivity.class);
			// Reads the loaded lesson from mData, so this expects the type 0 load to have
			// succeeded.
			intent.putExtra("date", ((StudentLessonDetailData) mData).date);
			intent.putExtra("title", getIntent().getStringExtra("title"));
			intent.putExtra("serial", (" 第" + ((StudentLessonDetailData) mData).lesson_serial + "次课"));
			intent.putExtra("id", String.valueOf(((StudentLessonDetailData) mData).id));
			startActivityForResult(intent, START_CODE);
		}
	};

	@Override
	protected JsonBase createJson(int type) {
		// A commit reply is parsed as StateJson; any other type is parsed as the lesson detail.
		return type == REQUEST_COMMIT ? new StateJson()
				: new StudentLessonDetailJson();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Any pause ends this screen, including opening TimeRepairActivity, so the user does not
		// come back to it.
		finish();
	}

	/**
	 * A failed commit is sent again once; a failed load is not retried.
	 */
	protected boolean getError(int type) {
		if (type == REQUEST_COMMIT && !mRetried) {
			mRetried = true;
			startGetData(REQUEST_COMMIT);
		}
		// After scheduling the retry, the base class still handles the error.
		return super.getError(type);
	}

	@Override
	protected String getData(int type) {
		if (type == REQUEST_COMMIT) {
			boolean addn = false;
			String listid = "lessonTopics=";
			int size = mContent.getChildCount();
			// Joins the tags of the selected rows, e.g. selected tags 12, -123 and 15 give
			// "lessonTopics=12,15&checkLessonContent=1", and no selection gives
			// "lessonTopics=&checkLessonContent=0".
			for (int i = 0; i < size; i++) {
				View v = mContent.getChildAt(i);
				if (v.isSelected()) {
					// a tag of -123 sets checkLessonContent instead of listing a topic
					if ((Integer) v.getTag() != -123) {
						listid += v.getTag();
						listid += ",";
					} else {
						addn = true;
					}
				}
			}
			// Removes the comma left after the last tag.
			if (listid.endsWith(",")) {
				listid = listid.substring(0, listid.length() - 1);
			}
			if (addn) {
				listid += "&checkLessonContent=1";
			} else {
				listid += "&checkLessonContent=0";
			}
			// attended is sent as "true" or "false", and the cast drops half stars, so a rating of
			// 3.5 is sent as 3.
			return Tools.getData(this, "op=setLessonFeedback", "lessonID="
					+ mID, "comment="+mStudentContent.getText().toString(), 
					"attended=" + do_normal.isSelected(), "rating="
							+ (int) mRatingBar.getRating(), listid);
		}
		else {
			return Tools.getData(this, "op=getLesson", "lessonID=" + mID);
		}
	}

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		// A successful commit shows a thank-you toast and closes the screen.
		if(type == REQUEST_COMMIT){
			Toast.makeText(this, "感谢您的评论！", Toast.LENGTH_LONG).show();
			finish();
		}
		else {
			StudentLessonDetailData data = (StudentLessonDetailData) mData;
			mStudentContent.setText(data.student_comment);
			mRatingBar.setRating(data.student_rating);
			// Topic rows are rebuilt from scratch on each load.
			mContent.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int size = data.topics.size();
			 for (int i = 0; i < size; i++) {
			 System.out.println(data.topics.get(i).topic+"???????");
			 View v = inflater.inflate(R.layout.schedule_content_textview,
			 null);
			 ((TextView) v.findViewById(R.id.shijian))
			 .setText(data.topics.get(i).topic);
			
				// The tag holds the topic id, which getData reads back as an Integer when it
				// builds the commit.
				v.setTag(data.topics.get(i).id);
				v.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap toggles both the row and its dian child, so the marker follows the
					// row's selected state.
					if (!v.isSelected()) {
						v.setSelected(true);
						v.findViewById(R.id.dian).setSelected(true);
					} else {
						v.setSelected(false);
						v.findViewById(R.id.dian).setSelected(false);
					}
				}
			});
				// Topics the server reports as checked start out selected.
				if(data.topics.get(i).student_checked==1){
				v.setSelected(true);
				v.findViewById(R.id.dian).setSelected(true);
				}
			
				// With status_id 0 the rows cannot be toggled.
				if (data.status_id==0) {
					v.setEnabled(false);
				}
			
				// The last row hides its separator line.
				if (i == size - 1) {
					v.findViewById(R.id.line).setVisibility(View.GONE);
				}
				mContent.addView(v);
			}
		
				// The mRepair visibility set in this block is overwritten by the next if/else, so
				// the repair button ends up visible only when step and status_id are both 0.
				if(data.status_id<1){
					if(data.step==6){
						mRepair.setVisibility(View.GONE);
						findViewById(R.id.chuqin).setVisibility(View.GONE);
						mSubmit.setVisibility(View.INVISIBLE);
						mStudentContent.setVisibility(View.INVISIBLE);
						findViewById(R.id.student_title).setVisibility(View.INVISIBLE);
						findViewById(R.id.point).setVisibility(View.INVISIBLE);
					}
					else{
					mRepair.setVisibility(View.VISIBLE);
					}
				}
				if (data.step == 0 && data.status_id == 0) {
					mRepair.setVisibility(View.VISIBLE);
				}else{
					mRepair.setVisibility(View.GONE);
				}
				// status_id of 0 or below hides attendance, submit, comment and rating, leaving
				// the topic list visible.
				if(data.status_id<=0){
					findViewById(R.id.chuqin).setVisibility(View.GONE);
					mSubmit.setVisibility(View.INVISIBLE);
					mStudentContent.setVisibility(View.INVISIBLE);
					findViewById(R.id.student_title).setVisibility(View.INVISIBLE);
					findViewById(R.id.point).setVisibility(View.INVISIBLE);
				}
				// Step 2 shows the absent look, sends attended as false and locks the topic rows.
				if (data.step == 2) {
					do_normal.setSelected(false);
					do_normal.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.do_not_normal, 0, 0, 0);
					do_not_normal.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.do_normal, 0, 0, 0);
					findViewById(R.id.student_title).setVisibility(View.GONE);
					findViewById(R.id.point).setVisibility(View.GONE);
					mStudentContent.setVisibility(View.GONE);
					for (int i = 0; i < mContent.getChildCount(); i++) {
						mContent.getChildAt(i).setEnabled(false);
					}
					
				}
				((TextView) findViewById(R.id.title_serial)).setText("课程内容：");
				((TextView) findViewById(R.id.title_state)).setText("第"+data.lesson_serial+"次课");
		((TextView) findViewById(R.id.title)).setText(data.course);
	}
	}
}
