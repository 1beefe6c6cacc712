/*
 * Lists a teacher's lessons day by day for the month passed in the "year" and "month" extras. Each
 * day header is followed by its class rows in one flat list. Tapping a class row opens
 * ClassDetailActivity for the class object stored as that row's tag.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.teacher.StatisticsDayData;
import com.zendenix.mobile.data.teacher.StatisticsDayJson;
import com.zendenix.mobile.tools.Tools;

public class StatisticsDayActivity extends BaseActivity {
	/**
	 * Shared by all class rows; it reads the row's tag, so every row must carry its
	 * StatisticsDayData.Class.
	 */
	private OnClickListener mClassListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			StatisticsDayData.Class clas = (StatisticsDayData.Class) v
					.getTag();
			
			Intent intent = new Intent(StatisticsDayActivity.this,
					ClassDetailActivity.class);
			intent.putExtra("course_id", clas.course_id + "");
			intent.putExtra("date", clas.date);
			intent.putExtra("time", clas.time);
			startActivity(intent);
		}
	};
	private OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				StatisticsDayActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_class_day);

		findViewById(R.id.back).setOnClickListener(mListener);

		startGetData(0);
	}

	@Override
	protected JsonBase createJson(int id) {
		return new StatisticsDayJson();
	}

	@Override
	protected String getData(int id) {
		// The extras are joined with no separator, so the month must already be two digits, as
		// StatisticsActivity sends it. The fixed days 01 and 31 are then appended to make the
		// range.
		String date = getIntent().getStringExtra("year")
				+ getIntent().getStringExtra("month");
		return Tools.getData(this, "op=getTeacherLessonReportByDay",
				"memberID=" + mAppGlobal.mID, "fromDate=" + date + "01",
				"toDate=" + date + "31");
	}

	@Override
	protected void getSuccess(int id) {
		super.getSuccess(id);
		StatisticsDayData data = (StatisticsDayData) mData;
		ViewGroup v = (ViewGroup) findViewById(R.id.list);
		// Cleared before rebuilding so that a reload does not stack rows.
		v.removeAllViews();
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < data.days.size(); i++) {
			// Each day header shows the date and that day's lesson count and fee.
			View day = inflater.inflate(R.layout.teacher_class_day_day, null);
			((TextView) day.findViewById(R.id.time))
					.setText(data.days.get(i).date);
			((TextView) day.findViewById(R.id.keshi))
					.setText(data.days.get(i).lesson_cnt + "课时（"
							+ data.days.get(i).lesson_fee + "元）");
			v.addView(day);
			// Class rows are added to the same container right after their day, not nested inside
			// it.
			for (int j = 0; j < data.days.get(i).classes.size(); j++) {
				View clas = inflater.inflate(R.layout.teacher_class_day_class,
						null);
				((TextView) clas.findViewById(R.id.department))
						.setText("("
								+ data.days.get(i).classes.get(j).department
								+ ")" + data.days.get(i).classes.get(j).course);
				((TextView) clas.findViewById(R.id.time))
						.setText(data.days.get(i).classes.get(j).time);
				((TextView) clas.findViewById(R.id.keshi))
						.setText(data.days.get(i).classes.get(j).lesson_cnt
								+ "课时(" + data.days.get(i).classes.get(j).lesson_fee
								+ "元)");
				// This tag is the object that mClassListener reads on a tap.
				clas.setTag(data.days.get(i).classes.get(j));
				clas.setOnClickListener(mClassListener);
				v.addView(clas);
			}
		}
	}
}
