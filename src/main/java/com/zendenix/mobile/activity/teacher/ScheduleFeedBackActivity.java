/*
 * Loads one lesson-student record so a teacher can rate it, comment on it and mark it attended or
 * absent, then saves the result. createJson, getData and getSuccess each branch on the request id.
 * Id 0 fetches the record, and any other id posts the comment; the submit button uses 12. A
 * successful load fills the header fields, installs the attendance toggles and rebuilds the topic
 * ticks and work thumbnails, and getData reads those ticks at submit. A successful save closes the
 * screen.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.data.teacher.ScheduleFeedBackData;
import com.zendenix.mobile.data.teacher.ScheduleFeedBackJson;
import com.zendenix.mobile.tools.AsynImageLoader;
import com.zendenix.mobile.tools.Tools;

import java.util.ArrayList;

public class ScheduleFeedBackActivity extends BaseActivity {
	/**
	 * One view per topic of the loaded record, each tagged with its topic id; its selected state
	 * is the tick that getData reads when it builds topicIDs.
	 */
	ArrayList<TextView> topics = new ArrayList<TextView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_schedule_feedback);

		findViewById(R.id.back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.caiji).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleFeedBackActivity.this,
						WorkCollectionActivity.class);
				intent.putExtra("id", ((ScheduleFeedBackData) mData).id);
				startActivity(intent);
			}
		});
		findViewById(R.id.neirong).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleFeedBackActivity.this,
						ScheduleContentActivity.class);
				ScheduleFeedBackData data = (ScheduleFeedBackData) mData;
				intent.putExtra("student", data.student);
				intent.putExtra("department", data.department);
				intent.putExtra("subject", data.subject);
				intent.putExtra("step", data.lesson_serial + "");
				intent.putExtra("id", data.id + "");
				intent.putExtra("lesson_content", data.lesson_content);
				startActivity(intent);
			}
		});
		// Here "id" carries student_id and lessonStudentID carries the record id, unlike the
		// content screen, where "id" is the record id.
		findViewById(R.id.beizhu).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleFeedBackActivity.this,
						ScheduleBeizhuActivity.class);
				ScheduleFeedBackData data = (ScheduleFeedBackData) mData;
				intent.putExtra("student", data.student);
				intent.putExtra("department", data.department);
				intent.putExtra("subject", data.subject);
				intent.putExtra("step", data.lesson_serial + "");
				intent.putExtra("id", data.student_id + "");
				intent.putExtra("lessonStudentID", data.id + "");
				startActivity(intent);
			}
		});
		// Request id 12 takes the non-zero branches: getData builds the setTeacherComment call,
		// and getSuccess finishes the activity.
		findViewById(R.id.submit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startGetData(12);
			}
		});

		// Attended is the default before any tap; the two attendance views get their click
		// listeners only after a successful load.
		findViewById(R.id.do_normal).setSelected(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, including the first one after onCreate and each return from the
		// screens opened above, so the views show the record as the server now has it.
		startGetData(0);
	}

	@Override
	protected JsonBase createJson(int id) {
		if (id == 0)
			return new ScheduleFeedBackJson();
		else
			return new StateJson();
	}

	@Override
	protected String getData(int id) {
		// The lessonStudentID comes from the launching intent's "id" extra, the same value later
		// sent as lessonStudentIDs and, when absent, as absentLSIDs.
		if (id == 0)
			return Tools.getData(this, "op=getLessonCheckByStudent",
					"lessonStudentID=" + getIntent().getStringExtra("id"));
		else {
			// Joins the tags of ticked topics with commas: ticked tags 3 and 7 give "3,7", and
			// nothing ticked gives an empty string. The rating below is cast to int, so 3.5 stars
			// is sent as 3.
			String topicIDs = "";
			for (TextView tv : topics) {
				if (tv.isSelected()) {
					if (topicIDs.length() == 0) {
						topicIDs += tv.getTag();
					} else {
						topicIDs += "," + tv.getTag();
					}
				}
			}
			// Attended sends the ticked topics in topicIDs; absent sends this lesson-student's id in
			// absentLSIDs. The other parameter is sent empty.
			return Tools
					.getData(
							this,
							"op=setTeacherComment",
							"lessonStudentIDs="
									+ getIntent().getStringExtra("id"),
							"rating="
									+ (int) ((RatingBar) findViewById(R.id.ratingbar))
											.getRating(),
							"note="
									+ ((TextView) findViewById(R.id.shuoming))
											.getText().toString(),
							"topicIDs="
									+ ((findViewById(R.id.do_normal)
											.isSelected()) ? topicIDs : ""),
							"absentLSIDs="
									+ ((findViewById(R.id.do_not_normal)
											.isSelected()) ? getIntent().getStringExtra("id") : ""));

		}

	}

	@Override
	protected boolean getError(int id) {
		return super.getError(id);
	}

	@Override
	protected void getSuccess(int id) {
		super.getSuccess(id);
		// Listeners and topics are rebuilt on each successful load.
		if (id == 0) {
			// The comment and rating shown here are what getData sends back unless the teacher
			// edits them.
			final ScheduleFeedBackData data = (ScheduleFeedBackData) mData;
			((TextView) findViewById(R.id.name)).setText(data.student);
			((TextView) findViewById(R.id.department)).setText(data.department);
			((TextView) findViewById(R.id.class_name)).setText(data.subject);
			((EditText) findViewById(R.id.shuoming))
					.setText(data.teacher_comment);
			((RatingBar) findViewById(R.id.ratingbar))
					.setRating(data.student_rating);
			((TextView) findViewById(R.id.time)).setText("[第"
					+ data.lesson_serial + "次课]");
			// The two attendance views act as a radio pair. The tapped one becomes selected and
			// gets the do_normal drawable, and the other is deselected and gets do_not_normal, so
			// the drawable marks the choice, whichever view holds it.
			findViewById(R.id.do_normal)
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							v.setSelected(true);
							((TextView) v)
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.do_normal, 0, 0, 0);
							findViewById(R.id.do_not_normal).setSelected(false);
							((TextView) findViewById(R.id.do_not_normal))
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.do_not_normal, 0, 0, 0);
						}
					});
			findViewById(R.id.do_not_normal).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							v.setSelected(true);
							((TextView) v)
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.do_normal, 0, 0, 0);
							findViewById(R.id.do_normal).setSelected(false);
							((TextView) findViewById(R.id.do_normal))
									.setCompoundDrawablesWithIntrinsicBounds(
											R.drawable.do_not_normal, 0, 0, 0);
						}
					});
			ViewGroup v = (ViewGroup) findViewById(R.id.class_list);
			// The views and topics are cleared together, so a reload neither duplicates topics nor
			// keeps stale views that getData would still read.
			v.removeAllViews();
			topics.clear();
			LayoutInflater inflater = getLayoutInflater();
			// Each topic row starts unticked; a tap flips its selected state and swaps between the
			// normal and selected drawables.
			for (int i = 0; i < data.topics.size(); i++) {
				View item = inflater.inflate(
						R.layout.teacher_schedule_feedback_class_item, null);
				TextView tv = (TextView) item.findViewById(R.id.class_name);
				tv.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (v.isSelected()) {
							v.setSelected(false);
							((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.normal, 0, 0, 0);
						} else {
							v.setSelected(true);
							((TextView) v).setCompoundDrawablesWithIntrinsicBounds(R.drawable.selected, 0, 0, 0);
						}
					}
				});
				tv.setText(data.topics.get(i).topic);
				// The tag holds the topic id that getData joins into topicIDs.
				tv.setTag(data.topics.get(i).id);
				topics.add(tv);
				v.addView(item);
			}
			v = (ViewGroup) findViewById(R.id.imglist);
			v.removeAllViews();
			// Each work gets a white 40dp square thumbnail with a 10dp left gap, cropped to fill,
			// with notify_default passed to the loader as its fallback drawable.
			for (int i = 0; i < data.works.size(); i++) {
				// Final, so each click listener opens its own work rather than the last one in the
				// loop.
				final ScheduleFeedBackData.Work work = data.works.get(i);
				ImageView iv = new ImageView(this);
				iv.setBackgroundColor(0xffffffff);
				iv.setScaleType(ScaleType.CENTER_CROP);
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
						dip2px(40), dip2px(40));
				param.leftMargin = dip2px(10);
				v.addView(iv, param);
				AsynImageLoader.getInstance().showImageAsyn(iv, work.image,
						R.drawable.notify_default);
				iv.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								ScheduleFeedBackActivity.this,
								WorkViewActivity.class);
						// Fields are turned into strings by concatenation, so a null field arrives
						// as the text "null".
						intent.putExtra("id", work.id + "");
						intent.putExtra("image", work.image + "");
						intent.putExtra("title", work.title + "");
						intent.putExtra("note", work.note + "");
						startActivity(intent);
					}
				});
			}
		} else {
			// Any non-zero request, meaning the save, closes the screen once it succeeds.
			finish();
		}
	}
}
