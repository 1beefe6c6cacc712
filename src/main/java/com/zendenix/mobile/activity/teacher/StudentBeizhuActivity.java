/*
 * Posts a free-text note about one student, whose "name" and "id" arrive as intent extras from
 * StudentDetailActivity, and closes on success.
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

import java.net.URLEncoder;

public class StudentBeizhuActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_student_beizhu);
		
		((TextView)findViewById(R.id.name)).setText(getIntent().getStringExtra("name"));
		
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.submit).setOnClickListener(mListener);
	}
	
	private View.OnClickListener mListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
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
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected JsonBase createJson(int type)
	{
		return new StateJson();
	}

	@Override
	protected String getData(int type)
	{
		// Every type sends the same request: the note as type lessonStudent with shareScope=0 and
		// toMemberID=0, and only the note text URL-encoded.
		return Tools.getData(StudentBeizhuActivity.this, "op=addNote", "studentID=" + getIntent().getStringExtra("id")
				, "noteType=lessonStudent", "noteContent=" + URLEncoder.encode(((TextView)findViewById(R.id.shuoming)).getText().toString())
				, "memberID=" + mAppGlobal.mID, "shareScope=0", "toMemberID=0");
	}

	@Override
	protected boolean getError(int type)
	{
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type)
	{
		super.getSuccess(type);
		// Closes for any type, since this screen sends only one request.
		finish();
	}
}
