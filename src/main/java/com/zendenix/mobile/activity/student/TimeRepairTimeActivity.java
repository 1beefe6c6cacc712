/*
 * Lists the make-up times offered for one lesson and returns the student's choice to the caller.
 * onCreate wires up the three fixed options, reads the lesson id and starts the request.
 * getSuccess then adds one selectable row per make-up class under R.id.linearlayout. Every click
 * handler keeps the choice exclusive by clearing the others' selected state and stores the pick in
 * sel, which submit returns as the result code.
 */
package com.zendenix.mobile.activity.student;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.MakeUpData;
import com.zendenix.mobile.data.MakeUpJson;
import com.zendenix.mobile.tools.Tools;

import java.util.ArrayList;

public class TimeRepairTimeActivity extends BaseActivity {
	private View mBack;
	private View mSubmit;
	private TextView keqian;
	private TextView kehou;
	private ImageView suitangbu;
	/**
	 * Holds 3, 4 or 5 for the three fixed options, a make-up class id for a row, or -1 while
	 * nothing is picked.
	 */
	private int sel = -1;
	/**
	 * Holds the TextView of each row so that every handler can clear the rows' selection.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private int lessonId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_time_repair_time);
		
		mBack = findViewById(R.id.back);
		mBack.setOnClickListener(mBackOnClickListener);
		mSubmit = findViewById(R.id.submit);
		mSubmit.setOnClickListener(mSubmitOnClickListener);
		kehou = (TextView)findViewById(R.id.kehou);
		keqian = (TextView)findViewById(R.id.keqian);
		suitangbu = (ImageView)findViewById(R.id.suitangbu);
		
		findViewById(R.id.suitangbu_re).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				for(View view:views){
					view.setSelected(false);
				}
				sel = 5;
				keqian.setSelected(false);
				kehou.setSelected(false);
				suitangbu.setSelected(true);
				// This option's image follows its selection: do_normal when it is picked,
				// do_not_normal when another choice is made.
				suitangbu.setImageResource(R.drawable.do_normal);
			}
		});
		keqian.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(View view:views){
					view.setSelected(false);
				}
				sel = 3;
				keqian.setSelected(true);
				kehou.setSelected(false);
				suitangbu.setSelected(false);
				suitangbu.setImageResource(R.drawable.do_not_normal);
			}
		});
		kehou.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(View view:views){
					view.setSelected(false);
				}
				sel = 4;
				keqian.setSelected(false);
				kehou.setSelected(true);
				suitangbu.setSelected(false);
				suitangbu.setImageResource(R.drawable.do_not_normal);
			}
		});
		
		// the caller passes the lesson id as a string extra
		String id = getIntent().getStringExtra("id");
		// A missing extra also makes parseInt throw NumberFormatException, so both a missing id
		// and a non-numeric id are sent as -1.
		try {
			lessonId = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			lessonId = -1;
		}
		startGetData(0);
	}
	
	@Override
	protected JsonBase createJson(int state) {
		return new MakeUpJson();
	}
	
	@Override
	protected void getSuccess(int state) {
		super.getSuccess(state);
		MakeUpData data = (MakeUpData)mData;
		// views is refilled with the rows of this reply only.
		views.clear();
		LayoutInflater inflater = getLayoutInflater();
		for(int i = 0;i < data.makeupclasses.size(); i++){
			View view = inflater.inflate(R.layout.repair_time_textview, null);
			TextView text = (TextView)view.findViewById(R.id.shijian);
			// The tag carries the id that becomes sel, and the cast at click time needs it to be
			// an Integer.
			text.setTag(data.makeupclasses.get(i).id);
			views.add(text);
			text.setText(data.makeupclasses.get(i).date + "   " + data.makeupclasses.get(i).time);
			text.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Selects only the tapped row, then clears the fixed options.
					for(View tempview: views){
						if(tempview == v)
							tempview.setSelected(true);
						else
							tempview.setSelected(false);
					}
					sel = (Integer)v.getTag();
					keqian.setSelected(false);
					kehou.setSelected(false);
					suitangbu.setSelected(false);
					suitangbu.setImageResource(R.drawable.do_not_normal);
				}
			});
			// The last row hides its divider line.
			if(i == data.makeupclasses.size()-1){
				view.findViewById(R.id.line).setVisibility(View.GONE);
			}
			((ViewGroup)findViewById(R.id.linearlayout)).addView(view);
		}
	}
	
	@Override
	protected String getData(int state) {
		// lessonId is sent as lessonStudentID, together with mAppGlobal.mID as memberID.
		return Tools.getData(this, "op=getMakeupClasses", 
				"memberID=" + mAppGlobal.mID, 
				"lessonStudentID=" + lessonId);
	}

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private View.OnClickListener mSubmitOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The choice travels as the result code. If nothing was picked, no result is set and the
			// caller sees a cancel.
			if (sel != -1)
				setResult(sel);
			finish();
		}
	};
}
