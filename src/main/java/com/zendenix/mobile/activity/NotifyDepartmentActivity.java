/*
 * Shows the notice categories (departments) for the signed-in member as a list and opens the
 * notices of a tapped one. Each onResume empties the list, requests "getNoticeCats" through the
 * base class, and getSuccess refills mLists from the parsed NoticeDepartmentData. mLists is the
 * list handed to the adapter and to the click handler, so row positions map straight onto its
 * entries. The bottom navigation bar shown depends on the member's role.
 */
package com.zendenix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.adapter.NotifyDepartmentAdapter;
import com.zendenix.mobile.data.NoticeDepartmentData;
import com.zendenix.mobile.data.NoticeDepartmentJson;
import com.zendenix.mobile.tools.Tools;
import com.zendenix.mobile.view.StudentNaviView;
import com.zendenix.mobile.view.TeacherNaviView;

import java.util.ArrayList;

public class NotifyDepartmentActivity extends BaseActivity{
    private ListView mNotification;
    private NotifyDepartmentAdapter mAdapter;
    
    /**
     * Cleared and refilled in place rather than reassigned, because this same object was passed to
     * mAdapter.setData and is read by the click handler.
     */
    private ArrayList<NoticeDepartmentData.notice_cats> mLists=new ArrayList<NoticeDepartmentData.notice_cats>();
    
    private StudentNaviView mStudentNaviView;
    private TeacherNaviView mTeacherNaviView;
    
    {
        // Instance initializer, so the flag is set during construction, before onCreate runs in
        // the base class.
        IS_NAVI=true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.notice_department);
        
        mNotification=(ListView) findViewById(R.id.notification);
        mNotification.setOnItemClickListener(mListviewItemClickListener);
        
        mAdapter=new NotifyDepartmentAdapter(this);
        mAdapter.setData(mLists);
        
        mNotification.setAdapter(mAdapter);
        
        // Both bars are built with tab 2; only the visibility below decides which one the user
        // sees.
        mStudentNaviView=new StudentNaviView(this, 2);
        mTeacherNaviView=new TeacherNaviView(this, 2);
        // Only the exact role "student" shows the student bar; any other value, null included,
        // shows the teacher bar.
        if("student".equals(mAppGlobal.mRole)){
            findViewById(R.id.teacher_navi).setVisibility(View.GONE);
            findViewById(R.id.student_navi).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.teacher_navi).setVisibility(View.VISIBLE);
            findViewById(R.id.student_navi).setVisibility(View.GONE);
        }
    }
    
    private AdapterView.OnItemClickListener mListviewItemClickListener=new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Intent intent=new Intent(NotifyDepartmentActivity.this, NotifyActivity.class);
            // The position indexes mLists directly, so the list must match what the adapter is
            // showing.
            intent.putExtra("departid", mLists.get(position).department_id);
            startActivityForResult(intent, START_CODE);
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        // Emptying and notifying before the reload removes stale rows while the new request is
        // pending.
        mLists.clear();
        mAdapter.notifyDataSetChanged();
        startGetData(0);
        // Re-marked on every resume so tab 2 stays highlighted after returning from another
        // screen.
        mStudentNaviView.setSelected(2);
        mTeacherNaviView.setSelected(2);
    }
    
    @Override
    protected JsonBase createJson(int type) {
        return new NoticeDepartmentJson();
    }

    @Override
    protected String getData(int type) {
        return Tools.getData(this, "op=getNoticeCats", "memberID="+mAppGlobal.mID);
    }
    
    @Override
    protected void getSuccess(int type) {
        super.getSuccess(type);
        NoticeDepartmentData json=(NoticeDepartmentData) mData;
        mLists.clear();
        mLists.addAll(json.notice_cats);
        mAdapter.notifyDataSetChanged();
    }
}
