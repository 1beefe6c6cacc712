/*
 * Lets a teacher register a new student: the form collects name, phone, birthday, price,
 * department, course and an optional camera photo, then submits through the base activity's
 * request cycle. Request type 0 posts the student and finishes on success; any other type fetches
 * the teacher profile into mAppGlobal.meData, whose department and course lists feed the two
 * pickers. The chosen IDs live in departmentID and course_id, and file and bitmap hold the photo
 * between the camera result and the submit.
 */
package com.zendenix.mobile.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.teacher.MeData;
import com.zendenix.mobile.data.teacher.MeJson;
import com.zendenix.mobile.data.teacher.TeacherLessonListJson;
import com.zendenix.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

public class StudentAddActivity extends BaseActivity
{
	/**
	 * Photo target, set just before the camera launches; getData checks it to choose between a
	 * multipart upload and a plain request.
	 */
	private File file;
	/**
	 * Downsampled copy of the photo, decoded in onActivityResult and sent along with the file by
	 * Tools.uploadFile.
	 */
	Bitmap bitmap;
	
	/**
	 * -1 means nothing picked yet; submit refuses to send while either ID is still -1.
	 */
	private int departmentID = -1;
	private int course_id = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_student_add);
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.work_layout).setOnClickListener(mListener);
		findViewById(R.id.department_b).setOnClickListener(mListener);
		findViewById(R.id.classname_b).setOnClickListener(mListener);
		findViewById(R.id.submit).setOnClickListener(mListener);
		findViewById(R.id.age).setOnClickListener(mListener);
		
		// Type 7 falls into the non-zero branches of createJson and getData, so this loads the
		// profile, which getSuccess then stores in mAppGlobal.meData.
		if(mAppGlobal.meData == null)
			startGetData(7);
		
		// Preselect department and course when there is only one choice
		if(mAppGlobal.meData != null) {
			// With two or more departments the ID stays -1 until the user picks one in
			// showDepartment.
			if(mAppGlobal.meData.departments.size() == 1) {
				departmentID = mAppGlobal.meData.departments.get(0).department_id;
				((TextView)findViewById(R.id.department)).setText(mAppGlobal.meData.departments.get(0).department);
			}
			
			if(mAppGlobal.meData.courses.size() == 1) {
				((TextView)findViewById(R.id.classname)).setText(mAppGlobal.meData.courses.get(0).course);
				course_id = mAppGlobal.meData.courses.get(0).course_id;
			}
		}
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
					// Each check shows a prompt and breaks out of the switch, so only the first
					// missing field is reported; e.g. a filled name with an empty phone stops at
					// the phone prompt before department and course are checked.
					String text = ((TextView)findViewById(R.id.name)).getText().toString();
					if(text == null || text.length() == 0 || "null".equals(text)) {
						dialog("请输入姓名");
						break;
					}
					
					text = ((TextView)findViewById(R.id.tel)).getText().toString();
					if(text == null || text.length() == 0 || "null".equals(text)) {
						dialog("请输入电话");
						break;
					}
					
					if(departmentID == -1) {
						dialog("请选择分馆");
						break;
					}
					
					if(course_id == -1) {
						dialog("请选择科目");
						break;
					}
					
					// Reached only when all four checks pass; birthday, price and photo are
					// optional and sent as they are.
					startGetData(0);
					break;
					
				case R.id.work_layout:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		            // The photo goes into a CNHT folder on external storage, created if absent,
		            // under a millisecond timestamp name so each capture gets a new file.
		            String sdName = Environment.getExternalStorageDirectory().toString() + "/CNHT";
		            final File sdDir = new File(sdName);
		            if(!sdDir.exists()){
		                sdDir.mkdirs();
		            }
		            file = new File(sdDir, System.currentTimeMillis()+".jpg");
		            Uri mOutPutFileUri = Uri.fromFile(file);
		            intent.putExtra(MediaStore.EXTRA_OUTPUT,mOutPutFileUri);
		            // Request code 1 is what onActivityResult matches to treat the result as a
		            // photo.
		            startActivityForResult(intent, 1);
					break;
					
				case R.id.age:
					Intent intent2 = new Intent(StudentAddActivity.this, CalenderActivity.class);
					// The calendar goes out with START_CODE. Any result whose request code is not
					// 1 is read as a date pick.
					startActivityForResult(intent2, START_CODE);
					break;
					
				case R.id.department_b:
					showDepartment();
					break;
					
				case R.id.classname_b:
					showCourse();
					break;
			}
		}
	};
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked; the photo is decoded whenever the target file exists.
        if(requestCode == 1) {
        	if(file != null && file.exists()) {
	            BitmapFactory.Options opt = new BitmapFactory.Options();
	            opt.inPreferredConfig = Bitmap.Config.RGB_565;
	            opt.inPurgeable = true;
	            // The decoder rounds the sample size down to a power of two, so 10 acts as 8: a
	            // 4000x3000 photo decodes to 500x375, stored at two bytes per pixel under RGB_565.
	            opt.inSampleSize = 10;
	            opt.inInputShareable = true;
	            try {
		            FileInputStream is = new FileInputStream(file);
		            bitmap = BitmapFactory.decodeStream(is, null, opt);
		            ((ImageView)findViewById(R.id.work)).setImageBitmap(bitmap);
		            is.close();
	            }
	            catch(Exception e) {
	            	e.printStackTrace();
	            }
        	}
        }else {
        	// Any other request code is taken as the calendar result; dots in its "time" extra
        	// become dashes, and that text is later sent as the birthday.
        	if(data != null) {
				String time = data.getStringExtra("time");
				if(time != null)
					((TextView)findViewById(R.id.age)).setText(time.replace(".", "-"));
        	}
        }
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected JsonBase createJson(int type)
	{
		// Must match the branches in getData: type 0 parses the add-student reply, every other
		// type the profile.
		if(type == 0)
			return new TeacherLessonListJson();
		else
			return new MeJson();
	}

	@Override
	protected String getData(int type)
	{
		if(type == 0) {
			// Both branches send the same fields, with the text fields URL-encoded and the two IDs
			// as plain numbers; the photo branch also passes the bitmap and file.
			if(file == null) {
				return Tools.getData(StudentAddActivity.this, "op=addStudentByTeacher", "memberID=" + mAppGlobal.mID, "name=" + URLEncoder.encode(((TextView)findViewById(R.id.name)).getText().toString()),
						"mobile=" + URLEncoder.encode(((TextView)findViewById(R.id.tel)).getText().toString()), "birthday=" + URLEncoder.encode(((TextView)findViewById(R.id.age)).getText().toString()),
						"department_id=" + departmentID, "course_id=" + course_id, "lesson_price=" + URLEncoder.encode(((TextView)findViewById(R.id.danjia)).getText().toString()));
			}
			else {
				return Tools.uploadFile(StudentAddActivity.this, bitmap, file, "op=addStudentByTeacher", "memberID=" + mAppGlobal.mID, "name=" + URLEncoder.encode(((TextView)findViewById(R.id.name)).getText().toString()),
						"mobile=" + URLEncoder.encode(((TextView)findViewById(R.id.tel)).getText().toString()), "birthday=" + URLEncoder.encode(((TextView)findViewById(R.id.age)).getText().toString()),
						"department_id=" + departmentID, "course_id=" + course_id, "lesson_price=" + URLEncoder.encode(((TextView)findViewById(R.id.danjia)).getText().toString()));
			}
		}
		else
			return Tools.getData(StudentAddActivity.this, "op=getProfile", "memberID=" + mAppGlobal.mID);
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
		// After a successful add the screen closes; StudentManagerActivity, which opens it,
		// reloads its list in onResume.
		if(type == 0) {
			finish();
		}
		else {
			// Caching the profile app-wide means later openings of this screen skip the fetch and
			// can preselect single choices at once.
			mAppGlobal.meData = (MeData)mData;
		}
	}
	
	private void showDepartment() {
		// Until the profile has loaded, tapping the picker does nothing.
		if(mAppGlobal.meData == null) {
			return;
		}
		
		// Names are copied in list order, so the tapped index maps back to the same department
		// entry for its ID.
		final String[] s = new String[mAppGlobal.meData.departments.size()];
		for(int i=0;i<mAppGlobal.meData.departments.size();i++) {
			s[i] = mAppGlobal.meData.departments.get(i).department;
		}
		
		new AlertDialog.Builder(this)
			.setItems(s, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					((TextView)findViewById(R.id.department)).setText(s[which]);
					departmentID = mAppGlobal.meData.departments.get(which).department_id;
					dialog.dismiss();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			})
			.show();
	}
	
	/**
	 * One-button message dialog used for the submit validation prompts.
	 */
	protected void dialog(String mes) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(mes);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	private void showCourse() {
		if(mAppGlobal.meData == null)
			return;
		
		// Same index mapping as showDepartment, applied to the courses.
		final String[] s = new String[mAppGlobal.meData.courses.size()];
		for(int i=0;i<mAppGlobal.meData.courses.size();i++) {
			s[i] = mAppGlobal.meData.courses.get(i).course;
		}
		
		new AlertDialog.Builder(this)
			.setItems(s, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					((TextView)findViewById(R.id.classname)).setText(s[which]);
					course_id = mAppGlobal.meData.courses.get(which).course_id;
					dialog.dismiss();
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			})
			.show();
	}
}
