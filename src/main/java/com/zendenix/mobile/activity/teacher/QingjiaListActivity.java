/*
 * Lists the teacher's leave requests and opens QingjiaActivity to add a new one. onResume reloads
 * the list every time the screen is shown, so a request submitted there appears on return.
 * getSuccess rebuilds the rows from scratch, each showing the note, the start and end times and a
 * status label.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.teacher.QingjiaData;
import com.zendenix.mobile.data.teacher.QingjiaJson;
import com.zendenix.mobile.tools.Tools;

public class QingjiaListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_qingjia_list);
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
				QingjiaListActivity.this.finish();
				break;
			case R.id.add:
				startActivity(new Intent(QingjiaListActivity.this,
						QingjiaActivity.class));
				break;
			}
		}
	};

	@Override
	protected JsonBase createJson(int type) {
		return new QingjiaJson();
	}

	@Override
	protected String getData(int type) {
		return Tools.getData(this, "op=getTeacherLeaveMsgs",
				"memberID=" + mAppGlobal.mID);
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup vg = (ViewGroup) findViewById(R.id.list);
		// Clearing first keeps repeated loads from stacking duplicate rows.
		vg.removeAllViews();
		QingjiaData data = (QingjiaData) mData;

		for (int i = 0; i < data.leaveMsgs.size(); i++) {
			View v = inflater.inflate(R.layout.teacher_qingjia_item, null);
		((TextView) v
					.findViewById(R.id.q)).setText(data.leaveMsgs.get(i).note);
	((TextView) v
					.findViewById(R.id.from)).setText(data.leaveMsgs.get(i).from_time);
		((TextView) v
					.findViewById(R.id.end)).setText(data.leaveMsgs.get(i).to_time);
		((TextView) v
					.findViewById(R.id.state)).setText("提交");
	// The label is first set to the submitted text and then replaced for status ids 1 to 5. Any
	// other id keeps that first text, so id 0 or 9 shows as submitted.
	switch(data.leaveMsgs.get(i).status_id){
		case 1:
			((TextView) v
					.findViewById(R.id.state)).setText("客服受理");
		break;
		case 2:
			((TextView) v
					.findViewById(R.id.state)).setText("教务受理");
		break;
		case 3:
			((TextView) v
					.findViewById(R.id.state)).setText("已批准");
		break;
		case 4:
			((TextView) v
					.findViewById(R.id.state)).setText("休假中");
		break;
		case 5:
			((TextView) v
					.findViewById(R.id.state)).setText(" 销假");
		break;
	}
			vg.addView(v);
			
		}

	}
}
