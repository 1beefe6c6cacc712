/*
 * Collects the fields for a new make-up class and sends them as an "addTeacherMakeupClass"
 * request. onCreate binds the picker buttons and the submit button to one click listener, and
 * preselects the department or course when the member has exactly one. Department, course and
 * class type live in three int fields that stay -1 until chosen. The date comes back from
 * CalenderActivity and the time slot from a fixed list. Submit checks the inputs in a fixed order;
 * getData then reads the screen values and getSuccess closes the form.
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
import com.zendenix.mobile.tools.Tools;

public class MakeUpAddActivity extends BaseActivity {
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_makeup_add);
		// mListener is declared further down, but as a field initializer it is set when the object
		// is built, before onCreate runs.
		findViewById(R.id.back).setOnClickListener(mListener);
		findViewById(R.id.shijian_riqi_b).setOnClickListener(mListener);
		findViewById(R.id.shijian_xiaoshi_b).setOnClickListener(mListener);
		findViewById(R.id.fenyuan_b).setOnClickListener(mListener);
		findViewById(R.id.kecheng_b).setOnClickListener(mListener);
		findViewById(R.id.kechengleixing_b).setOnClickListener(mListener);
		findViewById(R.id.submit).setOnClickListener(mListener);
		findViewById(R.id.shijian_riqi).setOnClickListener(mListener);
		findViewById(R.id.shijian_xiaoshi).setOnClickListener(mListener);
		// With a single department (or course, below) there is nothing to choose, so its ID is set
		// and its name shown without a dialog; otherwise the ID stays -1 until picked.
		if (mAppGlobal.meData.departments.size() == 1) {
			departmentID = mAppGlobal.meData.departments.get(0).department_id;
			((TextView) findViewById(R.id.fenyuan_c))
					.setText(mAppGlobal.meData.departments.get(0).department);
		}
		if (mAppGlobal.meData.courses.size() == 1) {
			((TextView) findViewById(R.id.kecheng_c))
					.setText(mAppGlobal.meData.courses.get(0).subject);
			subject_id = mAppGlobal.meData.courses.get(0).subject_id;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected JsonBase createJson(int type) {
		return new StateJson();
	}

	@Override
	protected String getData(int type) {
		// The date, time, count, title and description are read from the views each time this runs
		// rather than cached. lessonType goes out as classType 0 or 1.
		return Tools.getData(this, "op=addTeacherMakeupClass",
				"memberID=" + mAppGlobal.mID, "departmentID=" + departmentID,
				"subjectID=" + subject_id, "classType=" + lessonType, "date="
						+ ((TextView) findViewById(R.id.shijian_riqi)).getText()
								.toString(), "time="
						+ ((TextView) findViewById(R.id.shijian_xiaoshi))
								.getText().toString(), "maxCnt="
						+ ((TextView) findViewById(R.id.renshu_c)).getText()
								.toString(), "title="
						+ ((TextView) findViewById(R.id.kechengmingcheng_c))
								.getText().toString(), "description="
						+ ((TextView) findViewById(R.id.shuoming)).getText()
								.toString());
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		// A successful add closes the form.
		finish();
	}

	/**
	 * -1 means "not chosen yet"; submit refuses to send while any of these three is still -1.
	 */
	private int departmentID = -1;
	private int subject_id = -1;
	private int lessonType = -1;

	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.shijian_riqi:
			case R.id.shijian_riqi_b:
				Intent intent = new Intent(MakeUpAddActivity.this,
						CalenderActivity.class);
				// Request code 11 marks the reply as a date pick in onActivityResult.
				startActivityForResult(intent, 11);
				break;
			case R.id.shijian_xiaoshi:
			case R.id.shijian_xiaoshi_b:
				showTime();
				break;
			case R.id.fenyuan_b:
				showDepartment();

				break;
			case R.id.kecheng_b:
				showCourse();
				break;
			case R.id.kechengleixing_b:
				showType();
				break;
			case R.id.submit:
				// Checks run in the order department, course, type, date, time, count, title. The
				// first failure shows its message and stops, and startGetData(0) is reached only
				// when all pass. The description is not checked and may be empty.
				if (departmentID == -1) {
					dialog("请选择场馆");
					break;
				} else if (subject_id == -1) {
					dialog("请选择课程");
					break;
				} else if (lessonType == -1) {
					dialog("请选择课程类型");
					break;
				} else {
					String shi = ((TextView) findViewById(R.id.shijian_riqi))
							.getText().toString();
					if ((shi == null) || shi.length() == 0 || "null".equals(shi)) {
						dialog("请选择日期"); 
						break;
					}
					String xiaoshi = ((TextView) findViewById(R.id.shijian_xiaoshi))
							.getText().toString();
					if ((xiaoshi == null) || xiaoshi.length() == 0
							|| "null".equals(xiaoshi)) {
						dialog("请选择时间");
						break;
					}

					String renshu = ((TextView) findViewById(R.id.renshu_c))
							.getText().toString();
					if ((renshu == null) || renshu.length() == 0
							|| "null".equals(renshu)) {
						dialog("请填写人数");
						break;
					}

					String kechengmingcheng = ((TextView) findViewById(R.id.kechengmingcheng_c))
							.getText().toString();
					if ((kechengmingcheng == null)
							|| kechengmingcheng.length() == 0
							|| "null".equals(kechengmingcheng)) {
						dialog("请填写课程名称");
						break;
					} else

						startGetData(0);
				}

			default:
				break;
			}
		}
	};

	/**
	 * Nineteen 90-minute slots whose start times step by 30 minutes: 09:00 to 11:00 in the morning
	 * and 13:00 to 19:30 in the afternoon. The chosen string is shown and sent unchanged.
	 */
	String[] time = { "09:00-10:30", "09:30-11:00", "10:00-11:30",
			"10:30-12:00", "11:00-12:30",

			"13:00-14:30", "13:30-15:00", "14:00-15:30", "14:30-16:00",
			"15:00-16:30", "15:30-17:00", "16:00-17:30", "16:30-18:00",
			"17:00-18:30", "17:30-19:00", "18:00-19:30", "18:30-20:00",
			"19:00-20:30", "19:30-21:00" };

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// There is no resultCode check. CalenderActivity's back button finishes without a result
		// intent, so data is null and the date field is left unchanged.
		if (data != null) {
			String date = data.getStringExtra("time");
			if (date != null) {
				// The calendar returns "Y.MM.DD"; dots become dashes, so "Y.03.05" is shown and
				// later sent as "Y-03-05".
				if (requestCode == 11) {
					((TextView) findViewById(R.id.shijian_riqi)).setText(date
							.replace(".", "-"));
				}
			}

		}
	}

	private void showTime() {
		new AlertDialog.Builder(MakeUpAddActivity.this)
				.setItems(time, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((TextView) findViewById(R.id.shijian_xiaoshi))
								.setText(time[which]);
						// Tapping a slot fills the field and closes the list; the 确定 button only
						// dismisses without choosing.
						dialog.dismiss();
					}
				})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();
	}

	private void showType() {
		new AlertDialog.Builder(MakeUpAddActivity.this)
				.setItems(new String[] { "少儿班", "成人班" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The list index is stored directly, so 少儿班 is 0 and 成人班 is 1.
								lessonType = which;
								if (which == 1)
									((TextView) findViewById(R.id.kechengleixing_c))
											.setText("成人班");
								else
									((TextView) findViewById(R.id.kechengleixing_c))
											.setText("少儿班");
								dialog.dismiss();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

							}
						}).show();
	}

	private void showDepartment() {
		if (null != mAppGlobal.meData) {
			// Names are copied in list order, so the tapped index which also picks the matching
			// department_id from the same list.
			final String[] s = new String[mAppGlobal.meData.departments.size()];
			for (int i = 0; i < mAppGlobal.meData.departments.size(); i++) {
				s[i] = mAppGlobal.meData.departments.get(i).department;
			}
			new AlertDialog.Builder(MakeUpAddActivity.this)
					.setItems(s, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((TextView) findViewById(R.id.fenyuan_c))
									.setText(s[which]);
							departmentID = mAppGlobal.meData.departments
									.get(which).department_id;

							dialog.dismiss();
						}
					})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).show();
		}

	}

	/**
	 * One-button message box used for each validation failure.
	 */
	protected void dialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MakeUpAddActivity.this);
		builder.setMessage(msg);

		builder.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	private void showCourse() {
		if (null != mAppGlobal.meData) {
			// Same pattern as showDepartment: index which maps back to the course at that position
			// for subject_id.
			final String[] s = new String[mAppGlobal.meData.courses.size()];
			for (int i = 0; i < mAppGlobal.meData.courses.size(); i++) {
				s[i] = mAppGlobal.meData.courses.get(i).subject;
			}
			new AlertDialog.Builder(MakeUpAddActivity.this)
					.setItems(s, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((TextView) findViewById(R.id.kecheng_c))
									.setText(s[which]);
							subject_id = mAppGlobal.meData.courses.get(which)
									.subject_id;
							dialog.dismiss();
						}
					})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).show();
		}

	}
}
