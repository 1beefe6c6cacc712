/*
 * Lists the teacher's make-up classes as inflated rows and lets empty ones be deleted. onResume
 * requests the list (type 0) each time the screen is shown, so a class added in MakeUpAddActivity
 * appears on return. A long press on a row with no students stores its class id in the id field
 * and, after confirmation, sends a delete request (type 10). Any non-zero success then requests
 * the list again. The id field is the only state shared between the dialog and getData, so it has
 * to be set before startGetData(10) runs.
 */
package com.zendenix.mobile.activity.teacher;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.data.teacher.MakeUpListData;
import com.zendenix.mobile.data.teacher.MakeUpListJson;
import com.zendenix.mobile.tools.Tools;

public class MakeupListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_makeup_setting);
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.add).setOnClickListener(mListener);

	}

	@Override
	protected void onResume() {
		super.onResume();
		startGetData(0);
	}

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				MakeupListActivity.this.finish();
				break;
			case R.id.add:
				startActivity(new Intent(MakeupListActivity.this,
						MakeUpAddActivity.class));
				break;
			}
		}
	};

	@Override
	protected JsonBase createJson(int type) {
		// Type 0 parses the class list, and every other type parses a plain state reply.
		return type == 0?new MakeUpListJson():new StateJson();
	}

	@Override
	protected String getData(int type) {
		// Any non-zero type builds the delete query, using the id field stored by the most recent
		// long press.
		return type == 0?Tools.getData(this, "op=getTeacherMakeupClasses",
				"memberID=" + mAppGlobal.mID):Tools.getData(this, "op=delTeacherMakeupClass",
						"memberID=" + mAppGlobal.mID,
						"makeupClassID="
								+ id);
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}
	int id = -1;
	@Override
	protected void getSuccess(int type) {
		if(type == 0){
			super.getSuccess(type);
			MakeUpListData data = (MakeUpListData) mData;
			LayoutInflater inflater = getLayoutInflater();
			ViewGroup vg = (ViewGroup) findViewById(R.id.layout);
			// Clearing first stops rows from piling up across the repeated loads from onResume.
			vg.removeAllViews(); 
			for (final MakeUpListData.MakeUp mk : data.classes) {  
				View v = inflater.inflate(R.layout.teacher_makeup_item, null);
				((TextView) v.findViewById(R.id.department))
						.setText(mk.department);
				((TextView) v.findViewById(R.id.time)).setText(mk.date + "   "
						+ mk.time);
				((TextView) v.findViewById(R.id.count)).setText("("
						+ mk.student_cnt + "个学员)");
				// The tag carries the class id, so the long-press handler can read it back from
				// the view it receives.
				v.setTag(mk.id);
				v.setOnClickListener(new View.OnClickListener() {
	
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MakeupListActivity.this, MakeUpDetailActivity.class);
						intent.putExtra("id", mk.id);
						startActivity(intent);
						
					}
				});
				vg.addView(v);
				// Rows that have students get no long-press handler at all, so they can only be
				// opened.
				if (mk.student_cnt < 1) {// 小于一个学员可以删除
	
					v.setOnLongClickListener(new View.OnLongClickListener() {
	
						@Override
						public boolean onLongClick(View v) {
							id = (Integer) v.getTag();
	
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MakeupListActivity.this);
							builder.setMessage("确认删除?");
							builder.setTitle("提示");
	
							builder.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {
	
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											startGetData(10);
											dialog.dismiss();
										}
									});
	
							builder.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
	
							builder.create().show();
	
							// Returning true consumes the long press, so the row's click handler
							// does not also open the detail screen.
							return true;
						}
					});
				}
			}
		}else{
			// A successful delete skips the row rebuild here and requests the list from the server
			// again.
			startGetData(0);
		}
	}
}
