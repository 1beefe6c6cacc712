/*
 * Lets a student ask for a make-up lesson or pick the other option, with a written reason. The
 * make-up time is chosen on TimeRepairTimeActivity and comes back in onActivityResult as the
 * result code, while the second option sets sel to 1 directly. On submit, sel is sent as
 * lessonTeacherID together with the lesson id from the launching intent and the note text. A
 * successful reply shows a toast and closes the screen.
 */
package com.zendenix.mobile.activity.student;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.tools.Tools;

public class TimeRepairActivity extends BaseActivity {
	private View mBack;
	private View mSubmit;
	private TextView mBukeTime;
	private TextView mQikeTime;
	private EditText mReason;
	/**
	 * -1 means nothing has been chosen yet, 1 means the second option, and any other value is the
	 * code returned by the time picker.
	 */
	private int sel = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_time_repair);
		
		mBack = findViewById(R.id.back);
		mBack.setOnClickListener(this.mBackOnClickListener);
		
		mSubmit = findViewById(R.id.submit);
		mSubmit.setOnClickListener(this.mSubmitOnClickListener);
		
		mBukeTime = (TextView)findViewById(R.id.best_time_textview);
		mBukeTime.setTag("");
		mQikeTime = (TextView)findViewById(R.id.second_time_textview);
		mQikeTime.setTag("");
		
		findViewById(R.id.best_time_lin).setOnClickListener(mTimeOnClickListener);
		findViewById(R.id.second_time_lin).setOnClickListener(this.mTimeOnClickListener);
		
		mReason = (EditText)findViewById(R.id.reason_content);
		
		((TextView)findViewById(R.id.class_title)).setText(getIntent().getStringExtra("title"));
		((TextView)findViewById(R.id.class_time)).setText(getIntent().getStringExtra("serial"));
		((TextView)findViewById(R.id.class_content)).setText(getIntent().getStringExtra("date"));
	}
	
	@Override
	protected JsonBase createJson(int state) {
		return new StateJson();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach this method, so a tap on the background hides
		// the keyboard opened for the reason field.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		    if(imm.isActive()){
		        imm.hideSoftInputFromWindow(mReason.getWindowToken(), 0);
		    }
		}
		
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void getSuccess(int state) {
		// Any success ends the screen; the content of the reply is not read.
		super.getSuccess(state);
		Toast.makeText(this, "您的请假调课申请已提交", Toast.LENGTH_LONG).show();
		finish();
	}
	
	@Override
	protected String getData(int state) {
		// The id extra is sent exactly as the launcher passed it, and the reason may be empty.
		return Tools.getData(this, "op=setMakeupClass", 
				"lessonTeacherID=" + sel,
				"lessonStudentID=" + getIntent().getStringExtra("id"),
				"studentNote=" + mReason.getText().toString());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the chosen make-up time comes back as the result code
		if(resultCode != 0){
			sel = resultCode;
			// Shows the make-up time label and hides the other option's label, the reverse of the
			// second_time_lin branch.
			mBukeTime.setVisibility(View.VISIBLE);
			mQikeTime.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mSubmitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Option 1 asks for confirmation before sending; any other chosen value is sent
			// straight away.
			if(sel == -1)
				Toast.makeText(TimeRepairActivity.this, "请选择请假时间", Toast.LENGTH_LONG).show();
			else if(sel == 1){
				AlertDialog.Builder builder = new AlertDialog.Builder(TimeRepairActivity.this);
				builder.setMessage("确认弃课吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startGetData(0);
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
			else
				startGetData(0);
		}
	};
	
	private View.OnClickListener mTimeOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.best_time_lin:
				Intent intent = new Intent();
				// Forwards the lesson id so the picker can load the make-up times for this lesson.
				intent.putExtra("id", getIntent().getStringExtra("id"));
				intent.setClass(TimeRepairActivity.this, TimeRepairTimeActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.second_time_lin:
				// Choosing this option overwrites any make-up time returned earlier.
				sel = 1;
				mBukeTime.setVisibility(View.GONE);
				mQikeTime.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
}
