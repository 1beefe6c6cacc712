/*
 * Turns the caller's notice list into rows that show a bracketed department and a title, and
 * reuses row views through a Holder kept on each view's tag. setData must be called before any
 * rows show, because getCount reports zero while the list is null.
 */
package com.zendenix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendenix.mobile.R;
import com.zendenix.mobile.data.MainData;

import java.util.ArrayList;

/**
 * 首页公告列表
 * 
 */
public class MainListAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mLayoutInflater;

	/**
	 * The caller's own list, read afresh on each redraw; null until setData.
	 */
	private ArrayList<MainData.Notice> mLists;

	public MainListAdapter(Activity context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<MainData.Notice> lists) {
		mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the notice, so a click handler that calls getItem gets
		// an Integer.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if (view == null) {
			holder = new Holder();
			view = mLayoutInflater.inflate(R.layout.main_list_item, null);

			holder.mDepartment = (TextView) view.findViewById(R.id.main_list_item_department);
			holder.mContent = (TextView) view.findViewById(R.id.main_list_item_content);

			// The holder rides on the view's tag, so a recycled row skips findViewById; the else
			// branch reads it back.
			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// A department "X" shows as "[X]".
		holder.mDepartment.setText("[" + mLists.get(position).department + "]");
		holder.mContent.setText(mLists.get(position).title);

		return view;
	}

	class Holder {
		public TextView mDepartment;
		public TextView mContent;
	}
}
