/*
 * Feeds a list view with notice-category rows showing a bracketed department, a title, the date
 * part of the creation time and a picture. setData stores the list, and getCount returns its size
 * or zero when no list is set. getView inflates a row or reuses one whose Holder sits in the view
 * tag, then fills the fields from the item at that position. The picture is reset to a placeholder
 * and then handed to the shared image loader.
 */
package com.zendenix.mobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenix.mobile.R;
import com.zendenix.mobile.data.NoticeDepartmentData;
import com.zendenix.mobile.tools.AsynImageLoader;

import java.util.ArrayList;

/**
 * 公告管理
 * 
 */
public class NotifyDepartmentAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	
	private ArrayList<NoticeDepartmentData.notice_cats> mLists;
	
	public NotifyDepartmentAdapter(Activity context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(ArrayList<NoticeDepartmentData.notice_cats> lists){
		mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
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
			view = mLayoutInflater.inflate(R.layout.notice_department_item, null);

			holder.mDepartment = (TextView) view.findViewById(R.id.notify_item_department);
			holder.mTitle = (TextView) view.findViewById(R.id.notify_item_title);
			holder.mTime = (TextView) view.findViewById(R.id.notify_item_time);
			holder.department_img = (ImageView) view.findViewById(R.id.department_img);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		// Brackets the department, e.g. "Sales" becomes "[Sales]"; a null department would show as
		// "[null]" through string concatenation.
		holder.mDepartment.setText("["+mLists.get(position).department+"]");
		holder.mTitle.setText(mLists.get(position).title);
		// Splits on a space and keeps the first piece, so "A B" becomes "A".
		holder.mTime.setText(mLists.get(position).create_time.split(" ")[0]);
		
        // The image view's tag holds the row's image address, while the Holder lives on the row
        // view's tag, so the two tags are separate.
        holder.department_img.setTag(mLists.get(position).feature_img);
        holder.department_img.setImageResource(R.drawable.notify_default);      
   		AsynImageLoader.getInstance().showImageAsyn(holder.department_img,mLists.get(position).feature_img,R.drawable.notify_default);

		return view;
	}

	class Holder {
		public TextView mDepartment;
		public TextView mTitle;
		public TextView mTime;
		public ImageView department_img;
	}
}
