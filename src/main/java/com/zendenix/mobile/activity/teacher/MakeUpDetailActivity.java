/*
 * Shows one make-up class, requested by the "id" intent extra when the activity is created.
 * getSuccess fills the department, date and time labels and then attaches a grid adapter. The
 * adapter reads the student list straight from the inherited mData, so it is only created after a
 * successful response has set mData. Each grid cell shows a student's name and lesson serial.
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
import com.zendenix.mobile.data.teacher.MakeUpDetailData;
import com.zendenix.mobile.data.teacher.MakeUpDetailJson;
import com.zendenix.mobile.tools.Tools;

public class MakeUpDetailActivity extends BaseActivity {

	private GridView mGridView;
	private Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_makeup_detail);
		findViewById(R.id.back).setOnClickListener(mListener);
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// The request runs once per creation, not in onResume, so coming back to this screen does
		// not refresh it.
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
				MakeUpDetailActivity.this.finish();
				break;
			}
		}
	};

	@Override
	protected JsonBase createJson(int type) {
		return new MakeUpDetailJson();
	}

	@Override
	protected String getData(int type) {
		// A missing "id" extra still sends a request, with makeupClassID=-1.
		return Tools.getData(this, "op=getTeacherMakeupClass",
				"makeupClassID="
						+ getIntent().getIntExtra("id", -1));
	}

	@Override
	protected boolean getError(int type) {
		return super.getError(type);
	}

	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		MakeUpDetailData data = (MakeUpDetailData) mData;
		((TextView)findViewById(R.id.department)).setText(data.department);
		((TextView)findViewById(R.id.date)).setText(data.date);
		((TextView)findViewById(R.id.time)).setText(data.time);
		// A new adapter for each response binds the grid to the current mData.
		adapter = new Adapter();
		mGridView.setAdapter(adapter);
	}

	class Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is read from mData on every call, so it follows whichever response was
			// cast in last.
			return ((MakeUpDetailData) mData).students.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the student record, and getView reads the students list
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			Holder holder;
			// Rows are recycled. A row is inflated and its two TextViews cached in a Holder tag
			// only when the grid passes no row to reuse.
			if (row == null) {
				row = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.line_2_item, null);
				holder = new Holder();
				holder.l1 = (TextView) row.findViewById(R.id.line1);
				holder.l2 = (TextView) row.findViewById(R.id.line2);
				row.setTag(holder);
			} else {
				holder = (Holder) row.getTag();
			}
			MakeUpDetailData.Student m = ((MakeUpDetailData) mData).students
					.get(position);
			holder.l1.setText(m.name);
			holder.l2.setText("第"+m.lesson_serial+"次课");
			return row;
		}

		class Holder {
			TextView l1, l2;
		}
	}
}
