/*
 * Lets a teacher write a note about one student's lesson and send it with the addNote operation.
 * The header shows the student, department, subject and lesson number from intent extras. Pressing
 * submit starts the request, and a successful reply closes the screen.
 */
package com.zendenix.mobile.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.tools.Tools;

public class ScheduleBeizhuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_schedule_beizhu);
		
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.submit).setOnClickListener(mListener);
		
		((TextView) findViewById(R.id.name)).setText(getIntent()
				.getStringExtra("student"));
		((TextView) findViewById(R.id.department)).setText(getIntent()
				.getStringExtra("department"));
		((TextView) findViewById(R.id.class_name))
				.setText(getIntent().getStringExtra("subject"));
		((TextView) findViewById(R.id.time))
				.setText("[第" + getIntent().getStringExtra("step") + "次课]");
		
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.submit:
				startGetData(0);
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
		// The note is read when the request is built, so it holds whatever is typed at the moment
		// submit is pressed. studentID comes from the "id" extra and lessonStudentID from its own
		// extra, while shareScope and toMemberID are sent as 0.
		return Tools.getData(
				this,
				"op=addNote",
				"studentID=" + getIntent().getStringExtra("id"),
				"noteType=lessonStudent",
				"noteContent="
						+ ((TextView) findViewById(R.id.shuoming)).getText()
								.toString(),
				"memberID=" + mAppGlobal.mID, 
				"shareScope=0",
				"lessonStudentID=" + getIntent().getStringExtra("lessonStudentID"),
				"toMemberID=0");
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		// Closing only on success leaves the typed note in place after a failed send, so it can be
		// sent again.
		finish();
	}
}
