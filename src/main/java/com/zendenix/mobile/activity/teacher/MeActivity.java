/*
 * Shows the teacher's profile page, with the bottom navigation bar set to index 3. It also links
 * to the leave, student management, statistics and make-up screens. onResume requests the profile
 * each time the screen is shown. getSuccess stores the parsed MeData on mAppGlobal and then writes
 * the name, phone, email, title and a comma-joined department list. The cancel button clears the
 * global data, starts LoginActivity and then calls finishAll.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.activity.LoginActivity;
import com.zendenix.mobile.data.teacher.MeData;
import com.zendenix.mobile.data.teacher.MeJson;
import com.zendenix.mobile.tools.Tools;
import com.zendenix.mobile.view.TeacherNaviView;

import java.util.ArrayList;

public class MeActivity extends BaseActivity {

	private TeacherNaviView mNaviView;

	public MeActivity() {
		// This is set in the constructor, so the flag is already in place before
		// BaseActivity.onCreate runs.
		IS_NAVI = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_me);
		// Index 3 marks this screen in the navigation bar, and onResume selects it again on each
		// return.
		mNaviView = new TeacherNaviView(this,3);
		name = (TextView) findViewById(R.id.name);
		email = (TextView) findViewById(R.id.email);
		phone = (TextView) findViewById(R.id.phone);
		mCancel = findViewById(R.id.cancel);
		mCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAppGlobal.clearData();
				// The login screen is started before finishAll is called.
				startActivity(new Intent(MeActivity.this, LoginActivity.class));
				mAppGlobal.finishAll();
			}
		});
		deparment_all = (TextView) findViewById(R.id.deparment_all);
		lesson = (TextView) findViewById(R.id.lesson_all);

		findViewById(R.id.qingjia).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this, QingjiaListActivity.class));
			}
		});
		
		findViewById(R.id.guanli).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this, StudentManagerActivity.class));
			}
		});
		findViewById(R.id.chakantongji).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this, StatisticsActivity.class));
			}
		});
		
		findViewById(R.id.buke).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MeActivity.this, MakeupListActivity.class));
			}
		});
		
	}

	private SpannableStringBuilder buildLesson(ArrayList<MeData.course> data) {
		return new SpannableStringBuilder("");
	}
	@Override
	protected JsonBase createJson(int type) {
		return new MeJson();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The profile is reloaded on every resume, so changes made on the linked screens show up
		// on return.
		startGetData(0);
		mNaviView.setSelected(3);
	}

	@Override
	protected String getData(int type) {

		return Tools
				.getData(this, "op=getTeacherProfile", "memberID=" + mAppGlobal.mID);
	}

	private TextView name, email, phone, deparment_all, lesson;
	private View mCancel;

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		MeData data = (MeData) mData;
		// The parsed profile is kept on the global object as well as shown here.
		mAppGlobal.meData = data;
		name.setText(data.name);
		phone.setText(data.mobile);
		email.setText(data.email);
		lesson.setText(data.title);
		String s = "";
		// Joins department names with commas. While s is still empty, the next name replaces it
		// instead of being appended, so there is no leading comma. Example: [A, B] gives "A,B",
		// and an empty list leaves "".
		for (int i = 0; i < data.departments.size(); i++) {
			if (s.length() == 0) {
				s = data.departments.get(i).department;
			} else {
				s += ("," + data.departments.get(i).department);
			}
		}
		deparment_all.setText(s);
		s = "";
		// The same comma join is applied to the course subjects.
		for (int i = 0; i < data.courses.size(); i++) {
			if (s.length() == 0) {
				s = data.courses.get(i).subject;
			} else {
				s += ("," + data.courses.get(i).subject);
			}
		}
		((TextView) findViewById(R.id.lesson_all)).setText(data.title);
	}

}
