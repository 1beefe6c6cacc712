/*
 * Displays one work item passed in by intent: an image loaded asynchronously from the "image"
 * extra, a "title" and a "note", plus a back button that closes the screen.
 */
package com.zendenix.mobile.activity.teacher;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.teacher.TeacherLessonListJson;
import com.zendenix.mobile.tools.AsynImageLoader;
import com.zendenix.mobile.tools.Tools;

public class WorkViewActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_view);
		// notify_default is passed as the placeholder drawable for the image view.
		AsynImageLoader.getInstance().showImageAsyn((ImageView)findViewById(R.id.work), getIntent().getStringExtra("image"), R.drawable.notify_default);
		((TextView)findViewById(R.id.name)).setText(getIntent().getStringExtra("title"));
		((TextView)findViewById(R.id.content)).setText(getIntent().getStringExtra("note"));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected JsonBase createJson(int type)
	{
		return new TeacherLessonListJson();
	}

	@Override
	protected String getData(int type)
	{
		return Tools.getData(WorkViewActivity.this, "op=getTeacherLessons", "memberID=" + mAppGlobal.mID, "fromDate=20131221", "toDate=20141231");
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
	}

}
