/*
 * Paged notice list for a set of departments, loaded COUNT (5) notices at a time with
 * op=getNoticeList. Each request uses the current list size as its from offset, so clearing mLists
 * restarts at 0 and each success appends the next page. Scrolling to the bottom asks for more
 * while fewer notices are held than the server's totalCount. The department filter comes from the
 * departid extra, onNewIntent or setID. The title shows the name of a department the server marks
 * as selected.
 */
package com.zendenix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.adapter.NotifyAdapter;
import com.zendenix.mobile.data.NoticeListData;
import com.zendenix.mobile.data.NoticeListJson;
import com.zendenix.mobile.tools.Tools;

import java.util.ArrayList;

public class NotifyActivity extends BaseActivity {
    
    private final int COUNT = 5;
    
    private ListView mNotification;
    
    private ArrayList<NoticeListData.Notice> mLists = new ArrayList<NoticeListData.Notice>();
    private ArrayList<NoticeListData.Department> mDepartments = new ArrayList<NoticeListData.Department>();
    
    private NotifyAdapter mAdapter;
    /**
     * Server-reported total. It starts at 0, so the scroll listener requests nothing before the
     * first reply arrives.
     */
    private int mTotalCount = 0;
    
    private String mDepartId;
    private TextView mTitle;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.notice);
        
        mNotification = (ListView)findViewById(R.id.notification);
        mNotification.setOnScrollListener(mScrollListener);
        mNotification.setOnItemClickListener(mListviewItemClickListener);
        
        mAdapter = new NotifyAdapter(this);
        mAdapter.setData(mLists);
        mNotification.setAdapter(mAdapter);
        
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                finish();
            }
        });
        mDepartId = getIntent().getStringExtra("departid");
        // A missing extra becomes an empty string, so the request carries an empty departmentIDs
        // value rather than the text "null".
        if(mDepartId == null) mDepartId = "";
        mTitle = (TextView)findViewById(R.id.title);
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before the request resets the from offset to 0, so each resume reloads the
        // first page instead of appending duplicates.
        mLists.clear();
        mAdapter.notifyDataSetChanged();
        startGetData(0);
    }

    @Override
    protected JsonBase createJson(int type) {
        return new NoticeListJson();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only swaps the filter. The reload happens in the onResume that follows, which
        // clears the list and fetches again.
        mDepartId = intent.getStringExtra("departid");
        if(mDepartId == null) mDepartId = "";
    }

    @Override
    protected String getData(int type) {
        // For example, with 10 notices already held this asks for from=10 and count=5.
        return Tools.getData(this,"op=getNoticeList", "departmentIDs=" + mDepartId, 
                "from=" + mLists.size(), "count=" + COUNT, "memberID=" + mAppGlobal.mID);
    }
    
    @Override
    protected void getSuccess(int type) {
        super.getSuccess(type);
        NoticeListData json = (NoticeListData)mData;
        // The total is overwritten on every reply, so the scroll check always compares against the
        // latest server count.
        mTotalCount = json.totalCount;
        mLists.addAll(json.mNotices);
        mAdapter.notifyDataSetChanged();
        mDepartments = json.mDepartments;
        String title = "动态";
        // If several departments are marked "true", the last one wins. If none are, the default
        // title stays.
        for(NoticeListData.Department d : mDepartments){
            if("true".equals(d.selected)){
                title = d.name;
            }
        }
        mTitle.setText(title);
    }
    
    /**
     * Public way to change the filter, using the same reset-then-fetch sequence as onResume.
     */
    public void setID(String id){
        mDepartId = id;
        mLists.clear();
        mAdapter.notifyDataSetChanged();
        startGetData(0);
    }
    
    private AdapterView.OnItemClickListener mListviewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(NotifyActivity.this, NotifyDetailActivity.class);
            // The row position indexes mLists directly to find the notice id passed to the detail
            // screen.
            intent.putExtra("id", mLists.get(position).noticeID);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, START_CODE); 
        }
    };
    
    private AbsListView.OnScrollListener mScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            // The condition holds when the last row is visible. For example, firstVisibleItem 3
            // plus 7 visible rows equals 10 total rows.
            if((firstVisibleItem + visibleItemCount == totalItemCount) && mLists.size() < mTotalCount){
                startGetData(0);
            }
        }
    };
}
