/*
 * Builds and submits a teacher's leave request. onCreate fetches the backup-teacher list (type 0),
 * which getSuccess keeps in the teachers field. Submit checks both times and, in substitute mode,
 * that a teacher was picked, then sends the request (type 13) and finishes on success. Each time
 * field is filled in two steps: CalenderActivity returns a date for request code 11 (start) or 10
 * (end), and showTime then asks for an hour. The visibility of daike_p is the mode flag read by
 * both the submit check and getData: visible means a substitute teacher, otherwise makeupType=1.
 */
package com.zendenix.mobile.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.data.teacher.QingjiaTeacherData;
import com.zendenix.mobile.data.teacher.QingjiaTeacherJson;
import com.zendenix.mobile.tools.Tools;

import java.util.ArrayList;

public class QingjiaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_qingjia);
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.end_time_layout).setOnClickListener(mListener);
		findViewById(R.id.start_time_layout).setOnClickListener(mListener);
		findViewById(R.id.daike_p).setOnClickListener(mListener);
		findViewById(R.id.daike).setOnClickListener(mListener);
		findViewById(R.id.tiaoke_p).setOnClickListener(mListener);
		findViewById(R.id.tiaoke).setOnClickListener(mListener);
		findViewById(R.id.laoshi).setOnClickListener(mListener);
		findViewById(R.id.submit).setOnClickListener(mListener);
		// The teacher list is loaded only here. Until it arrives, teachers is null and showTeacher
		// does nothing.
		startGetData(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				QingjiaActivity.this.finish();
				break;
			case R.id.submit:
				String s = ((TextView) findViewById(R.id.start_time))
						.getText().toString();
				// Besides empty text, the literal text "null" is also rejected as unset.
				if(s== null || s.length() == 0 || "null".equals(s)){
					dialog("请输入请假时间");
					break;
				}
				s= ((TextView) findViewById(R.id.end_time)).getText().toString();
				if(s== null || s.length() == 0 || "null".equals(s)){
					dialog("请输入请假时间");
					break;
				}
				
				// teacherid stays -1 until a name is picked in showTeacher, so substitute mode
				// needs a pick first.
				if(findViewById(R.id.daike_p).getVisibility() == View.VISIBLE && teacherid == -1){
					dialog("请选择代课老师");
					break;
				}
					// Any non-zero type makes getData build the leave request.
					startGetData(13);
				break;
			case R.id.start_time_layout:
				// Request code 11 makes showTime write the start field, and code 10 makes it write
				// the end field.
				Intent intent = new Intent(QingjiaActivity.this,CalenderActivity.class);
				startActivityForResult(intent, 11);
				break;
			case R.id.end_time_layout:
				intent = new Intent(QingjiaActivity.this,CalenderActivity.class);
				startActivityForResult(intent, 10);
				break;
			case R.id.daike_p:
			case R.id.daike:
				// Both substitute views switch modes by showing daike_p and hiding tiaoke_p, and
				// submit and getData read this visibility.
				findViewById(R.id.daike_p).setVisibility(View.VISIBLE);
				findViewById(R.id.tiaoke_p).setVisibility(View.INVISIBLE);
				break;
			case R.id.laoshi:
				showTeacher();
				break;
			case R.id.tiaoke_p:
			case R.id.tiaoke:
				findViewById(R.id.daike_p).setVisibility(View.INVISIBLE);
				findViewById(R.id.tiaoke_p).setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected JsonBase createJson(int type) {
		// Type 0 parses the teacher list, and the submit reply is read as a plain state.
		return type == 0?new QingjiaTeacherJson():new StateJson();
	}

	@Override
	protected String getData(int type) {
		String data;
		if(type == 0){
			data = Tools.getData(this, "op=getBackupTeachers",
					"memberID=" + mAppGlobal.mID);
		}else{
			String from_time = ((TextView) findViewById(R.id.start_time))
					.getText().toString();
			String to_time = ((TextView) findViewById(R.id.end_time))
					.getText().toString();
			
			String ss="";
			if(findViewById(R.id.daike_p).getVisibility() == View.VISIBLE){
				// The mode parameters go out as one pre-joined pair. For example, teacherid 7
				// gives "makeupType=0&newTeacherID=7".
				ss = "makeupType=0&newTeacherID="+teacherid;
			}else{
				ss = "makeupType=1";
			}
			
			// The times are sent exactly as shown in the fields, as the date, a space and the hour
			// written by showTime.
			data = Tools.getData(this, 
					"op=setTeacherLeaveMsg",
					"memberID=" + mAppGlobal.mID,
					"fromTime="
							+ from_time,
					"toTime="
							+ to_time,
					"note="
							+ ((TextView) findViewById(R.id.shuoming))
									.getText().toString(),ss);
		}
		return data;
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}

	ArrayList<QingjiaTeacherData.Teacher> teachers;
	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		if(type == 0){
			
			// Kept for showTeacher, whose dialog items follow this list's order.
			teachers = ((QingjiaTeacherData)mData).teachers;
			
		}else{
			// Any non-zero success means the leave request was accepted, so the form closes.
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without an intent or without a "time" extra leaves both fields unchanged.
		if(data!= null){
			String t = data.getStringExtra("time");
			if(t != null){
				showTime(requestCode,t);
			}
		}
	}
	/**
	 * Hours offered after a date is picked. The index of the chosen dialog item selects from this
	 * array.
	 */
	String[] time = {"8:00","9:00","10:00","11:00","12:00","13:00","14:00","15:00","16:00","17:00","18:00","19:00","20:00","21:00"};
	private void showTime(final int code,final String t) {
		
		 new AlertDialog.Builder(this).
		           setItems(time, new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   // Dots in the returned date become dashes, and the chosen hour is
		            	   // appended. For example, "x.y" with item 2 becomes "x-y 10:00".
		            	   if(code == 10){
		            		   ((TextView) findViewById(R.id.end_time))
								.setText( t.replace("." , "-") +" "+time[which]);
		            	   }else if(code == 11){
		            		   ((TextView) findViewById(R.id.start_time))
								.setText( t.replace("." , "-") +" "+time[which]);
		            	   }
		            	   dialog.dismiss();
		               }
		           }).show() ;
		
	}
	
	int teacherid = -1;
	private void showTeacher() {
		if (teachers == null)
			return;
		// The dialog items keep the list order, so a clicked index maps straight back into
		// teachers.
		String[]t = new String[teachers.size()];
		for(int i= 0; i<teachers.size(); i++){
			t[i] = teachers.get(i).teacher_name;
		}
		 new AlertDialog.Builder(this).
		           setItems(t, new DialogInterface.OnClickListener() {
		               @Override
		               public void onClick(DialogInterface dialog, int which) {
		            	   // Picking a teacher stores the id for submit and shows the name on the
		            	   // laoshi view.
		            	   teacherid = teachers.get(which).teacher_id;
		            	   ((TextView) findViewById(R.id.laoshi))
							.setText( teachers.get(which).teacher_name );
		            	   dialog.dismiss();
		               }
		           }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
		
	}
	/**
	 * One-button message box used by the submit checks.
	 */
	protected void dialog(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message);

		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}
}
