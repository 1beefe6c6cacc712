/*
 * Feeds a list view with notice rows. The caller hands over a list through setData, getCount
 * reports its size (zero while no list is set), and getView builds or reuses a row and fills in
 * title, author and the date part of the creation time. It then asks the shared image loader for
 * the notice picture. Each inflated row keeps a Holder in its tag so the child views are looked up
 * only once. setData only swaps the reference and does not refresh the list itself.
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
import com.zendenix.mobile.data.NoticeListData;
import com.zendenix.mobile.tools.AsynImageLoader;

import java.util.ArrayList;

/**
 * 公告管理
 * 
 */
public class NotifyAdapter extends BaseAdapter {
	private Activity mContext;
	private LayoutInflater mLayoutInflater;
	
	private ArrayList<NoticeListData.Notice> mLists;
	
	public NotifyAdapter(Activity context) {
		mContext = context;
		mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setData(ArrayList<NoticeListData.Notice> lists){
		mLists = lists;
	}

	@Override
	public int getCount() {
		return mLists == null ? 0 : mLists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the notice, so callers receive a boxed Integer.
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
			view = mLayoutInflater.inflate(R.layout.notice_item, null);

			holder.mTitle = (TextView) view.findViewById(R.id.notify_item_title);
			holder.mNote = (TextView) view.findViewById(R.id.notify_item_note);
			holder.mTime = (TextView) view.findViewById(R.id.notify_item_time);
			holder.department_img = (ImageView) view.findViewById(R.id.department_img);

			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		holder.mTitle.setText(mLists.get(position).title);
		holder.mNote.setText(mLists.get(position).author);
		// Keeps only the text before the first space, e.g. "A B" shows as "A"; a value with no
		// space is shown whole.
		holder.mTime.setText(mLists.get(position).createTime.split(" ")[0]);
		
		// Resets to the placeholder first so a reused row does not show the previous notice's
		// picture while the load is pending.
		holder.department_img.setImageResource(R.drawable.notify_default);   
		AsynImageLoader.getInstance().showImageAsyn(holder.department_img, mLists.get(position).feature_img, R.drawable.notify_default);  

		return view;
	}

	class Holder {
		public TextView mTitle;
		public TextView mNote;
		public TextView mTime;
		public ImageView department_img;
	}
}
