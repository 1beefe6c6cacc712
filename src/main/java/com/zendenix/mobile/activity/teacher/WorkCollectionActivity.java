/*
 * Three taps drive the screen. The photo area starts the camera and points it at a new timestamped
 * file. When the camera returns, that file is decoded into a reduced bitmap and shown as the
 * preview. Submit, once a photo and a title exist, hands over to the request cycle, which takes
 * its request from getData and closes the screen from getSuccess. The file and bitmap fields carry
 * state between these steps, so a submit made before a photo decodes is turned back with a prompt.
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
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.tools.Tools;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLEncoder;

/**
 * Collects one work for a student's lesson: a photo from the camera, a title and a note, uploaded
 * with op=addWork. The lesson-student id arrives as the int extra "id".
 */
public class WorkCollectionActivity extends BaseActivity
{
	/**
	 * Where the camera is told to write. Each tap of the photo area replaces it, so a returning
	 * result is read from whichever file the latest tap named.
	 */
	private File file;
	/**
	 * Serves as both the preview and the upload source. It stays null until a photo decodes, and
	 * the submit check depends on that.
	 */
	Bitmap bitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_collection);
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.work_layout).setOnClickListener(mListener);
		findViewById(R.id.submit).setOnClickListener(mListener);
	}

	/**
	 * A field initializer runs when the activity is constructed, so this listener already exists
	 * when onCreate registers it.
	 */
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
					// The photo is checked first and then the title; the note is never checked and
					// may be empty.
					if(bitmap == null) {
						dialog("请拍摄作品");
						break;
					}
					String sss = ((TextView)findViewById(R.id.name)).getText().toString();
					if(sss.length() == 0) {
						dialog("请输入标题");
						break;
					}
					startGetData(0);
					break;
				case R.id.work_layout:
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File sdDir = new File(Environment.getExternalStorageDirectory().toString() + "/CNHT");
					if(!sdDir.exists()) {
						sdDir.mkdirs();
					}
					// The millisecond timestamp gives each capture its own name, and uploadFile
					// later sends this name as the part's filename.
					file = new File(sdDir, System.currentTimeMillis() + ".jpg");
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					// Request code 1 is the value onActivityResult tests for.
					startActivityForResult(intent, 1);
					break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1 && file != null && file.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			// A sample size of 4 keeps every fourth pixel on each axis, so a 4000×3000 photo
			// decodes to 1000×750. At RGB_565's two bytes a pixel that is about 1.5 MB. The upload
			// compresses this reduced bitmap, not the file on disk.
			opt.inSampleSize = 4;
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
	}

	@Override
	protected JsonBase createJson(int type)
	{
		// createJson and getData both ignore type, so every request this screen starts is the
		// upload.
		return new StateJson();
	}

	@Override
	protected String getData(int type)
	{
		return Tools.uploadFile(WorkCollectionActivity.this, bitmap, file, "op=addWork", "memberID=" + mAppGlobal.mID,
				"lessonStudentID=" + getIntent().getIntExtra("id", -1),
				"title=" + URLEncoder.encode(((TextView)findViewById(R.id.name)).getText().toString()),
				"note=" + URLEncoder.encode(((TextView)findViewById(R.id.shuoming)).getText().toString()));
	}

	@Override
	protected void getSuccess(int type)
	{
		super.getSuccess(type);
		finish();
	}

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
}
