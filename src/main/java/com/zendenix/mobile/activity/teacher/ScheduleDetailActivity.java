/*
 * Shows one lesson's students with their topics, lets the teacher tick students and topics, and
 * saves the ticks. Type 0 loads the lesson from the date, time and course_id extras, and
 * getSuccess inflates a row per student with a nested topic list, recording every name and topic
 * view in student and topics. Submit sends REQUEST_SUBMIT, whose request is built from the
 * selected state and tags of those recorded views, and its success closes the screen. The ticks
 * live only in view selected state until submit.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.data.teacher.TeacherLessonDetailData;
import com.zendenix.mobile.data.teacher.TeacherLessonDetailJson;
import com.zendenix.mobile.tools.Tools;

import java.util.ArrayList;

public class ScheduleDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_schedule_detail);

		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.submit).setOnClickListener(mListener);

		// The lesson is fetched straight away, before any rows exist, so the student and topic
		// views appear only when this load succeeds.
		startGetData(0);
	
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Any value other than 0 takes the save branch in createJson, getData and getSuccess; 1 is the
	 * only other value this class passes.
	 */
	private int REQUEST_SUBMIT = 1;

	ArrayList<TextView> topics = new ArrayList<TextView>();
	ArrayList<TextView> student = new ArrayList<TextView>();

	@Override
	protected JsonBase createJson(int type) {
		// Type 0 parses the lesson detail; every other type expects only a status reply.
		return type == 0 ? new TeacherLessonDetailJson() : new StateJson();
	}

	@Override
	protected String getData(int type) {
		if (type == 0) {
			return Tools.getData(this, "op=getTeacherLesson",
					"memberID=" + mAppGlobal.mID,
					"date=" + getIntent().getStringExtra("date"),
					"time=" + getIntent().getStringExtra("time"),
					"courseID=" + getIntent().getIntExtra("course_id", -1));
		} else {
			// comma-separated ids of the checked topics and students
			String topicIDs = "";
			// Each view's tag holds its topic id, set when it was inflated. With topics tagged 3,
			// 7 and 9 and only 3 and 9 ticked, topicIDs becomes "3,9"; with none ticked it stays
			// empty.
			for (TextView v : topics) {
				if (v.isSelected()) {
					if (topicIDs.length() == 0) {
						topicIDs = topicIDs + v.getTag();
					} else {
						topicIDs = topicIDs + "," + v.getTag();
					}
				}
			}

			String lessonStudentIDs = "";
			for (TextView v : student) {
				if (v.isSelected()) {
					if (lessonStudentIDs.length() == 0) {
						lessonStudentIDs = lessonStudentIDs + v.getTag();
					} else {
						lessonStudentIDs = lessonStudentIDs + "," + v.getTag();
					}
				}
			}
			// Rating is always sent as 5, and the note is whatever the text box holds when submit
			// is pressed.
			return Tools.getData(this, "op=setLessonCheck&action=save",
					"teacherID=" + mAppGlobal.mID, "topicIDs=" + topicIDs,
					"lessonStudentIDs=" + lessonStudentIDs, "rating=5", "note="
							+ ((EditText) findViewById(R.id.shuoming)).getText()
									.toString());
		}
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		if (type == 0) {
			// Cleared before rebuilding, so topic views from an earlier load are not counted again
			// at submit.
			topics.clear();
			TeacherLessonDetailData data = ((TeacherLessonDetailData) mData);
			((TextView) findViewById(R.id.title)).setText(data.subject);
			((TextView) findViewById(R.id.department)).setText(data.department);
			((TextView) findViewById(R.id.time)).setText(data.time);
			ViewGroup vg = (ViewGroup) findViewById(R.id.student_list);
			vg.removeAllViews();

			LayoutInflater inflater = getLayoutInflater();
			for (TeacherLessonDetailData.Student student : data.students) {
				View sv = inflater.inflate(
						R.layout.teacher_schedule_detail_student_item, null);
				// The row and its name view carry the same student id. The row passes it to the
				// feedback screen, and the name view supplies it to the save request.
				sv.setTag(student.id);
				TextView textview = (TextView) sv.findViewById(R.id.name_a);
				textview.setTag(student.id);
				this.student.add(textview);
				// A status_id above 0 starts the student ticked with the do_normal icon; otherwise
				// the name starts unticked.
				if (student.status_id <= 0) {
					textview.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.do_not_normal, 0, 0, 0);
				} else {
					textview.setSelected(true);
					textview.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.do_normal, 0, 0, 0);
				}

				// Final so the name's click listener can reach this student's own topic list.
				final ViewGroup classList = (ViewGroup) sv
						.findViewById(R.id.class_list);

				// toggling a student also toggles all of that student's topics
				sv.findViewById(R.id.name_a).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (v.isSelected()) {
									v.setSelected(false);
									((TextView) v)
											.setCompoundDrawablesWithIntrinsicBounds(
													R.drawable.do_not_normal,
													0, 0, 0);
									for (int tt = 0; tt < classList.getChildCount(); tt++) {
										TextView vv = ((TextView) classList
												.getChildAt(tt));
										vv.setSelected(false);
										vv.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.normal, 0, 0, 0);
									}
								} else {
									v.setSelected(true);
									((TextView) v)
											.setCompoundDrawablesWithIntrinsicBounds(
													R.drawable.do_normal, 0, 0,
													0);
									for (int tt = 0; tt < classList.getChildCount(); tt++) {
										TextView vv = ((TextView) classList
												.getChildAt(tt));
										vv.setSelected(true);
										vv.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.selected, 0, 0, 0);
									}
								}
							}
						});

				// A tap on the name is handled by the name's own listener. This one fires for taps
				// elsewhere on the row and opens feedback with the student id as a string.
				sv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ScheduleDetailActivity.this,
								ScheduleFeedBackActivity.class);
						intent.putExtra("id", "" + v.getTag());
						startActivity(intent);
					}
				});

				((TextView) sv.findViewById(R.id.name_a))
						.setText(student.studentName);

				if (student.status_id < 1) {
					((TextView) sv.findViewById(R.id.state_a)).setText("未签到");
				} else {
					((TextView) sv.findViewById(R.id.state_a)).setText("已签到");
				}

				for (TeacherLessonDetailData.Topic topic : student.topics) {
					TextView cl = (TextView) inflater.inflate(
							R.layout.teacher_schedule_detail_student_class_item,
							null);
					cl.setText(topic.topic);
					cl.setTag(topic.id);
					// A teacher_checked value above 0 starts the topic ticked.
					if (topic.teacher_checked <= 0) {
						cl.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.normal, 0, 0, 0);
					} else {
						cl.setSelected(true);
						cl.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.selected, 0, 0, 0);
					}
					cl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (v.isSelected()) {
								v.setSelected(false);
								((TextView) v)
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.normal, 0, 0, 0);
							} else {
								v.setSelected(true);
								((TextView) v)
										.setCompoundDrawablesWithIntrinsicBounds(
												R.drawable.selected, 0, 0, 0);
							}
						}
					});
					topics.add(cl);
					// Adding the view to topics makes it count at submit, and adding it to this
					// student's classList lets the name toggle reach it.
					classList.addView(cl);
				}

				vg.addView(sv);
			}

		} else {
			// Any non-zero type is the save, and its success ends the screen.
			finish();
		}
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.submit:
				startGetData(REQUEST_SUBMIT);
				break;
			}
		}
	};
}
