/*
 * Dashboard that requests op=getDashboard on every resume, using the stored department IDs and
 * member ID. It shows upcoming lessons as swipeable pages in a ViewFlipper and notices in a list.
 * Each flipper page is tagged with its index in mLessons. A row of dot images in mShowPosition
 * mirrors those pages, and setPosition keeps the dot for the current page highlighted as flings
 * move the flipper. Touches reach the GestureDetector through onTouchEvent: a left or right fling
 * pages the lessons, and a tap opens the current lesson in the teacher schedule or the student
 * lesson detail, depending on role.
 */
package com.zendenix.mobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.activity.student.ScheduleDetailActivity;
import com.zendenix.mobile.activity.teacher.ScheduleActivity;
import com.zendenix.mobile.adapter.MainListAdapter;
import com.zendenix.mobile.data.MainData;
import com.zendenix.mobile.data.MainJson;
import com.zendenix.mobile.tools.Tools;
import com.zendenix.mobile.view.StudentNaviView;
import com.zendenix.mobile.view.TeacherNaviView;

import java.util.ArrayList;

public class MainActivity extends BaseActivity implements GestureDetector.OnGestureListener {

    /**
     * Notices shown by mAdapter. getSuccess refills this list in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<MainData.Notice> mLists = new ArrayList<MainData.Notice>();
    private ListView mListView;
    private MainListAdapter mAdapter;
    
    private ViewFlipper mViewFlipper;
    private GestureDetector mGestureDetector;
    private LinearLayout mShowPosition;
    
    private TeacherNaviView mTeacherNaviView;
    private StudentNaviView mStudentNaviView;
    
    public MainActivity() {
        IS_NAVI = true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main);
        
        // Both navigation views are built whatever the role. Only the matching container is made
        // visible below, and onResume resets both to item 0.
        mStudentNaviView = new StudentNaviView(this, 0);
        mTeacherNaviView = new TeacherNaviView(this, 0);
        
        if("student".equals(mAppGlobal.mRole)){
            findViewById(R.id.teacher_navi).setVisibility(View.GONE);
            findViewById(R.id.student_navi).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.teacher_navi).setVisibility(View.VISIBLE);
            findViewById(R.id.student_navi).setVisibility(View.GONE);
        }

        mListView = (ListView)findViewById(R.id.main_list);
        mAdapter = new MainListAdapter(this);
        mAdapter.setData(mLists);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mListviewItemClickListener);
        
        mViewFlipper = (ViewFlipper)findViewById(R.id.flipper);
        // The detector uses this activity as its OnGestureListener and only sees the events that
        // onTouchEvent passes in.
        mGestureDetector = new GestureDetector(this);
        
        mShowPosition = (LinearLayout) findViewById(R.id.show_position);
    }
    
    @Override
    protected JsonBase createJson(int type) {
        return new MainJson();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Fetching again on each resume refreshes lessons and notices after the user returns from
        // a detail screen.
        startGetData(0);
        mStudentNaviView.setSelected(0);
        mTeacherNaviView.setSelected(0);
    }

    @Override
    protected String getData(int type) {
        return Tools.getData(this, "op=getDashboard", "departmentID=" + mAppGlobal.mDepartmentIDs, 
                "studentID=" + mAppGlobal.mID);
    }
    
    @Override
    protected void getSuccess(int type) {
        super.getSuccess(type);
        MainData data = (MainData)mData;
        createView(data);
        // The empty-state view is shown only when no lesson pages were built.
        if(data.mLessons.size() == 0){
            findViewById(R.id.nolesson).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.nolesson).setVisibility(View.GONE);
        }
        // Notices are replaced as a whole on each reply, because the dashboard request has no
        // paging offset.
        mLists.clear();
        mLists.addAll(data.mNotices);
        mAdapter.notifyDataSetChanged();
    }
    
    /**
     * Rebuilds all pages and dots from scratch, so repeated resumes do not stack duplicate pages.
     */
    private void createView(MainData data) {
        mViewFlipper.removeAllViews();
        mShowPosition.removeAllViews();
        
        LayoutInflater flater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int size = data.mLessons.size();
        for (int i = 0; i < size; i++) {
            MainData.Lesson lesson = data.mLessons.get(i);
            View root = flater.inflate(R.layout.main_flipper_item_view, null);
            // The date is split on hyphens into year, month and day parts. For "yyyy-MM-dd", index
            // 1 feeds the month label and index 2 the day label.
            String[] date = lesson.date.split("-");
            // The tag is the lesson's index. setPosition callers and onSingleTapUp read it back
            // from the flipper's current view.
            root.setTag(i);
            ((TextView)root.findViewById(R.id.class_name)).setText(lesson.subject);
            ((TextView)root.findViewById(R.id.date_month)).setText(date[1] + "月");
            ((TextView)root.findViewById(R.id.date_day)).setText(date[2] + "日");
            // Teachers see the department in the serial slot. Students see a numbered-lesson label
            // there, plus the department in its own field.
            if("teacher".equals(mAppGlobal.mRole)){
                ((TextView)root.findViewById(R.id.lesson_serial)).setText(lesson.department);
            } else {
                ((TextView)root.findViewById(R.id.lesson_serial)).setText("第" + lesson.lesson_serial + "次课");
                ((TextView)root.findViewById(R.id.department)).setText(lesson.department);
            }
            
            // Subject ids 1 to 13 each pick a matching drawable. Any other id leaves whatever
            // image the layout supplies.
            switch (lesson.subject_id) {
            case 1:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_1);
                break;
            case 2:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_2);
                break;
            case 3:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_3);
                break;
            case 4:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_4);
                break;
            case 5:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_5);
                break;
            case 6:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_6);
                break;
            case 7:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_7);
                break;
            case 8:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_8);
                break;
            case 9:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_9);
                break;
            case 10:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_10);
                break;
            case 11:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_11);
                break;
            case 12:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_12);
                break;
            case 13:
                ((ImageView)root.findViewById(R.id.class_img)).setImageResource(R.drawable.home_subject_13);
                break;
            }

            mViewFlipper.addView(root);

            // One dot is added per page, and every dot starts in the normal state.
            ImageView imageView = (ImageView) flater
                    .inflate(R.layout.point_image, null);
            imageView.setImageResource(R.drawable.main_item_normal);
            mShowPosition.addView(imageView);
        }
        
        // With no lessons the flipper has no current view
        if (size > 0) {
            // Highlights the dot for the page the flipper currently shows after the rebuild.
            setPosition((Integer)mViewFlipper.getCurrentView().getTag());
        }
    }

    /**
     * Wraps out-of-range indices the same way the flipper wraps its pages. With 4 dots, p = -1
     * becomes 3 and p = 4 becomes 0, and then only dot p gets the selected image.
     */
    private void setPosition(int p) {
        int size = mShowPosition.getChildCount();
        if (p == -1)
            p = size - 1;
        else if (p == size)
            p = 0;
        for (int i = 0; i < size; i++) {
            ImageView imageView = (ImageView) mShowPosition.getChildAt(i);
            if (i == p)
                imageView.setImageResource(R.drawable.main_item_selected);
            else
                imageView.setImageResource(R.drawable.main_item_normal);
        }
    }
    
    private AdapterView.OnItemClickListener mListviewItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(MainActivity.this, NotifyDetailActivity.class);
            // The notice id goes in the id extra. FLAG_ACTIVITY_SINGLE_TOP reuses a detail
            // activity already at the top of the stack instead of stacking another.
            intent.putExtra("id", mLists.get(position).noticeID);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, START_CODE); 
        }
    };

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets the detector go on to report flings and taps for this
        // gesture.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // With no lessons the flipper has no current view, so flings are ignored.
        if(mViewFlipper.getChildCount() == 0) return false;
        // A right-to-left fling moves the dot to tag + 1 before showNext. For example, on the last
        // of 3 pages tag 2 gives 3, which setPosition wraps to 0, just as showNext wraps to the
        // first page.
        if (e1.getX() > e2.getX()) {// left
            mViewFlipper.setInAnimation(this.getApplicationContext(),
                    R.anim.push_left_in);
            mViewFlipper.setOutAnimation(this.getApplicationContext(),
                    R.anim.push_left_out);
            setPosition((Integer)mViewFlipper.getCurrentView().getTag() + 1);
            mViewFlipper.showNext();
            return true;
        }

        // A left-to-right fling mirrors this: tag - 1 is used, and -1 wraps to the last dot.
        if (e1.getX() < e2.getX()) {// right
            mViewFlipper.setInAnimation(this.getApplicationContext(),
                    R.anim.push_right_in);
            mViewFlipper.setOutAnimation(this.getApplicationContext(),
                    R.anim.push_right_out);
            setPosition((Integer)mViewFlipper.getCurrentView().getTag() - 1);
            mViewFlipper.showPrevious();
            return true;
        }
        // Equal start and end x, as in a purely vertical fling, leaves the event unconsumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Same guard as onFling: a tap with no lesson pages does nothing.
        if(mViewFlipper.getChildCount() == 0) return false;
        // The tag indexes mLessons because createView built the pages in that order.
        MainData.Lesson lesson = ((MainData)mData).mLessons.get((Integer)mViewFlipper.getCurrentView().getTag());
        // Teachers also have navigation item 1 marked before the schedule opens.
        if("teacher".equals(mAppGlobal.mRole)){
            mTeacherNaviView.setSelected(1);
            Intent intent = new Intent(this, ScheduleActivity.class);
            // The teacher schedule receives the date through the static ScheduleActivity.time
            // field, not as an extra, with hyphens turned into dots.
            ScheduleActivity.time = lesson.date.replace("-", ".");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, START_CODE);
        } else {
            // Students open the lesson detail, with the lesson id and subject passed as extras.
            Intent intent = new Intent(this, ScheduleDetailActivity.class);
            intent.putExtra("id",lesson.id);
            intent.putExtra("title",lesson.subject);
            startActivityForResult(intent, START_CODE);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumes reach the activity's onTouchEvent, so taps on
        // the notice list go to its own click listener instead.
        return mGestureDetector.onTouchEvent(event);
    }
}
