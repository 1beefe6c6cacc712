/*
 * Shows a teacher's lesson count, income and per-range breakdown for one month, starting at the
 * current month. year and month hold the month on screen. The left and right arrows step it and
 * reload, and getData sends it with memberID to getTeacherLessonReportByMonth. Submit opens the
 * daily view for the same month.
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
import com.zendenix.mobile.data.teacher.StatisticsData;
import com.zendenix.mobile.data.teacher.StatisticsJson;
import com.zendenix.mobile.tools.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StatisticsActivity extends BaseActivity {
	/**
	 * Month runs from 1 to 12; jian and jia keep it in that range by rolling the year over.
	 */
	public int year, month;
	private OnClickListener mListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				StatisticsActivity.this.finish();
				break;
			// Month is zero-padded to two digits, so 3 becomes "03", because StatisticsDayActivity
			// joins it directly after the year to build its dates.
			case R.id.submit:
				Intent intent = new Intent(StatisticsActivity.this,
						StatisticsDayActivity.class);
				intent.putExtra("year", year + "");
				intent.putExtra("month", month < 10 ? ("0" + month)
						: (month + ""));
				startActivity(intent);
				break;
			case R.id.left:
				jian();
				startGetData(0);
				break;
			case R.id.right:
				jia();
				startGetData(0);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_statistics);

		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.submit).setOnClickListener(mListener);
		findViewById(R.id.left).setOnClickListener(mListener);
		findViewById(R.id.right).setOnClickListener(mListener);

		// 获取当前年月
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The "yyyy-MM" text splits on '-' into year and month, and parseInt drops the month's
		// leading zero, so "03" becomes 3.
		String time[] = formatter.format(curDate).split("-");
		year = Integer.parseInt(time[0]);
		month = Integer.parseInt(time[1]);
		((TextView) findViewById(R.id.time)).setText(year + "年" + month + "月");

		startGetData(0);
	}

	// 点击月份减
	private void jian() {
		// Going back from January gives December of the previous year.
		if (month == 1) {
			month = 12;
			year--;
		} else {
			month--;
		}
		((TextView) findViewById(R.id.time)).setText(year + "年" + month + "月");
	}

	// 点击月份加
	private void jia() {
		// Going forward from December gives January of the next year.
		if (month == 12) {
			month = 1;
			year++;
		} else {
			month++;
		}
		((TextView) findViewById(R.id.time)).setText(year + "年" + month + "月");
	}

	@Override
	protected JsonBase createJson(int id) {
		return new StatisticsJson();
	}

	@Override
	protected String getData(int id) {
		// The month is padded again here: 9 is sent as "09", while 10 stays "10".
		return Tools.getData(this, "op=getTeacherLessonReportByMonth",
				"memberID=" + mAppGlobal.mID, "year=" + year, "month="
						+ (month < 10 ? ("0" + month) : month));
	}

	@Override
	protected void getSuccess(int id) {
		super.getSuccess(id);
		StatisticsData json = (StatisticsData) mData;

		LayoutInflater inflater = getLayoutInflater();
		ViewGroup v = (ViewGroup) findViewById(R.id.list);

		((TextView) findViewById(R.id.count)).setText(json.lesson_cnt + "");
		((TextView) findViewById(R.id.shouru)).setText(json.lesson_fee + "");

		// Clearing first keeps rows from the previously shown month out of the list when stepping.
		v.removeAllViews();

		// Each detail row shows its range label and its lesson count.
		for (int i = 0; i < json.details.size(); i++) {
			View item = inflater.inflate(R.layout.teacher_statistics_item, null);
			((TextView) item.findViewById(R.id.name))
					.setText(json.details.get(i).range);
			((TextView) item.findViewById(R.id.count_t))
					.setText(json.details.get(i).lesson_cnt + "");
			v.addView(item);
		}
	}
}
