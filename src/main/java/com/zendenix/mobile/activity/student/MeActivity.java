/*
 * Shows the signed-in student's profile: name, phone, email, courses with progress, leave records
 * and departments. Each onResume requests "getProfile" for mAppGlobal.mID, and getSuccess fills
 * every view from the MeData reply, formatting courses through buildLesson. The cancel control
 * clears the global session and returns to the login screen.
 */
package com.zendenix.mobile.activity.student;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.activity.LoginActivity;
import com.zendenix.mobile.data.MeData;
import com.zendenix.mobile.data.MeJson;
import com.zendenix.mobile.tools.Tools;
import com.zendenix.mobile.view.StudentNaviView;

import java.util.ArrayList;

public class MeActivity extends BaseActivity {
    private TextView name;
    private TextView email;
    private TextView phone;
    private View mCancel;
    private TextView deparment_all;
    private TextView lesson;


    private StudentNaviView mNaviView;
    {
        // Set during construction, before the base class runs onCreate.
        IS_NAVI=true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.stuent_me);

        // Tab 3 is the "me" tab in the student navigation bar, matching setSelected(3) on resume.
        mNaviView = new StudentNaviView(this, 3);

        name = (TextView) findViewById(R.id.name);
        email = (TextView) findViewById(R.id.email);
        phone = (TextView) findViewById(R.id.phone);
        mCancel=findViewById(R.id.cancel);
        mCancel.setOnClickListener(new View.OnClickListener(

        ) {
            @Override
            public void onClick(View v) {
                // Session data is cleared before the login screen starts and all open activities
                // are finished.
                mAppGlobal.clearData();
                startActivity(new Intent(MeActivity.this, LoginActivity.class));
                mAppGlobal.finishAll();
            }
        });

        deparment_all = (TextView) findViewById(R.id.deparment_all);
        lesson = (TextView) findViewById(R.id.lesson_all);

    }

    /**
     * Builds one styled line of courses: each name in a dark red colour, then its progress in 15dp
     * text, with "、" between entries but not after the last. For a course "Math" with 3 of 10
     * lessons done this gives "Math(已上3课时/共10课时)". p always marks where the next appended piece
     * starts, so each span covers just that piece; an empty list returns an empty builder.
     */
    private SpannableStringBuilder buildLesson(ArrayList<MeData.course> data) {
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        int p = 0;
        for (int i = 0; i < data.size(); i++) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(118,
                    57, 54));
            AbsoluteSizeSpan bss = new AbsoluteSizeSpan(15, true);
            sb.append(data.get(i).course);
            sb.setSpan(fcs, p, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            p = sb.length();
            sb.append("(已上" + data.get(i).finished_lessons + "课时/" + "共"
                    + data.get(i).total_lessons + "课时)");
            sb.setSpan(bss, p, sb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            p = sb.length();
            if (i != data.size() - 1) {
                ForegroundColorSpan fcss = new ForegroundColorSpan(Color.rgb(
                        118, 57, 54));
                sb.append("、");
                sb.setSpan(fcss, p, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                p = sb.length();
            }
        }
        return sb;
    }

    @Override
    protected JsonBase createJson(int type) {
        return new MeJson();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is reloaded on every resume so it reflects changes made on other screens.
        startGetData(0);
        mNaviView.setSelected(3);
    }

    @Override
    protected String getData(int type) {
        return Tools.getData(MeActivity.this, "op=getProfile", "memberID="
                + mAppGlobal.mID);
    }

    @Override
    protected void getSuccess(int type) {
        super.getSuccess(type);
        MeData data = (MeData) mData;
        name.setText(data.name);
        phone.setText(data.mobile);
        email.setText(data.email);
        lesson.setText(buildLesson(data.courses));
        String s;
        // When there are leave records, each becomes one line: the part of create_time before its
        // first space, the course, then "第N次课"; lines are joined by newlines and the section is
        // shown, otherwise it is hidden.
        if (data.leaveMsg.size() != 0) {
            s = "";
            for (int i = 0; i < data.leaveMsg.size(); i++) {
                if (data.leaveMsg.get(i).create_time != null) {
                    String[] t = data.leaveMsg.get(i).create_time.split(" ");
                    if (t != null && t.length > 0) {
                        s += t[0] + " ";
                    }
                }
                s += data.leaveMsg.get(i).course + " ";
                s += "第" + data.leaveMsg.get(i).lesson_serial + "次课" + " ";
                if (i != data.leaveMsg.size() - 1) {
                    s += "\n";
                }
            }
            ((TextView) findViewById(R.id.leave_msg)).setText(s);
            findViewById(R.id.leave_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.leave_layout).setVisibility(View.GONE);
        }
        s = "";
        // Lists each department once, in order of first appearance, one per line; departments X,
        // Y, X give "X\nY".
        ArrayList<String> departments = new ArrayList<String>();
        for (int i = 0; i < data.courses.size(); i++) {
            if (!departments.contains(data.courses.get(i).department)) {
                if (departments.size() != 0) {
                    s += "\n";
                }
                s += data.courses.get(i).department;
                departments.add(data.courses.get(i).department);
            }
        }
        deparment_all.setText(s);
    }
}
