/*
 * Edits the content text of one student's lesson and saves it with the setLessonContent operation.
 * The text box starts with the "lesson_content" extra, and the header repeats the student,
 * department, subject and lesson number. Submit sends the box's current text and closes the screen
 * once the reply succeeds.
 */
package com.zendenix.mobile.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.tools.Tools;

public class ScheduleContentActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_schedule_content);
		
		// Only the back button goes through mListener; submit gets its own listener below.
		findViewById(R.id.back).setOnClickListener(mListener);
		
		((TextView) findViewById(R.id.name)).setText(getIntent()
				.getStringExtra("student"));
		((TextView) findViewById(R.id.department)).setText(getIntent()
				.getStringExtra("department"));
		((TextView) findViewById(R.id.class_name))
				.setText(getIntent().getStringExtra("subject"));
		((TextView) findViewById(R.id.time))
				.setText("[第" + getIntent().getStringExtra("step") + "次课]");
		((EditText) findViewById(R.id.shuoming)).setText(getIntent()
				.getStringExtra("lesson_content"));
		
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGetData(0);
			}
		});
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
	}	

	@Override
	protected JsonBase createJson(int type) {
		return new StateJson();
	}

	@Override
	protected String getData(int type) {
		// The "id" extra is sent as lessonStudentID here. The content is the whole box text at the
		// moment of sending, which can be empty.
		return Tools.getData(
				this,
				"op=setLessonContent",
				"lessonStudentID=" + getIntent().getStringExtra("id"),
				"content="
						+ ((EditText) findViewById(R.id.shuoming)).getText()
								.toString());
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		// Finishing only after success keeps the edited text open after a failed save.
		finish();
	}
}
