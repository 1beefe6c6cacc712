/*
 * Shows one lesson report: the header holds the date, time slot and lesson count with fee, and a
 * grid lists each student with their lesson number and fee. onCreate starts load type 0. getData
 * builds the request from the member ID and the "course_id", "date" and "time" intent extras, and
 * createJson supplies the ClassDetailJson parser. getSuccess fills the header and attaches the
 * adapter, which reads the students list straight from mData.
 */
package com.zendenix.mobile.activity.teacher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.teacher.ClassDetailData;
import com.zendenix.mobile.data.teacher.ClassDetailJson;
import com.zendenix.mobile.tools.Tools;

public class ClassDetailActivity extends BaseActivity {
	private GridView mGridView;
	private Adapter adapter;
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.back:
				finish();
				break;

			}
		}
	};
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_class_detail);
		findViewById(R.id.back).setOnClickListener(mListener);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		startGetData(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected JsonBase createJson(int type) {
		return new ClassDetailJson();
	}

	@Override
	protected String getData(int type) {
		// Each argument is a "key=value" pair. The three extras come from the launching intent, so
		// a missing extra is concatenated as the text "null".
		return Tools.getData(this, "op=getTeacherLessonReportByClass",
				"memberID=" + mAppGlobal.mID, "courseID="+getIntent().getStringExtra("course_id"),
				"date="+getIntent().getStringExtra("date"),"time="+getIntent().getStringExtra("time"));
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		// The cast assumes mData holds a ClassDetailData; any other type throws ClassCastException
		// here.
		ClassDetailData data= (ClassDetailData) mData;
		((TextView)findViewById(R.id.time)).setText(data.date);
		((TextView)findViewById(R.id.department)).setText("["+data.time+"]");
		((TextView)findViewById(R.id.keshi)).setText(data.lesson_cnt+"课时("+data.lesson_fee+"元)");
		// The adapter is attached only in this success callback, so getCount and getView never
		// read mData before the report has loaded.
		adapter = new Adapter();
		mGridView.setAdapter(adapter);
	}

	
	class Adapter extends BaseAdapter{

		@Override
		public int getCount() {
			return ((ClassDetailData)mData).students.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the Student; code that needs the row data reads
			// students.get(position).
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// A row view and its holder are built only on first inflation. Recycled rows reuse the
			// holder from the tag, so the v1/v2 visibility set here carries over.
			if(convertView==null){
				convertView = ((LayoutInflater)ClassDetailActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.line_3_item, null);
				holder = new Holder();
				holder.l1 = (TextView) convertView.findViewById(R.id.line1);
				holder.l2 = (TextView) convertView.findViewById(R.id.line2);
				holder.l3 = (TextView) convertView.findViewById(R.id.line3);
				holder.v1 = convertView.findViewById(R.id.v1);
				holder.v2 = convertView.findViewById(R.id.v2);
				holder.v1.setVisibility(View.VISIBLE);
				holder.v2.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			else{
				holder = (Holder) convertView.getTag();
			}
			ClassDetailData.Student student=((ClassDetailData)mData).students.get(position);
			holder.l1.setText(student.name);
			// A lesson_serial of 3 shows as "第3次课".
			holder.l2.setText("第"+student.lesson_serial+"次课");
			holder.l3.setText(student.lesson_fee+"元");
			return convertView;
		}
		
		class Holder{
			TextView l1;
			TextView l2;
			TextView l3;
			View v1;
			View v2;
		}
	}
}
