/*
 * Login screen that either skips ahead when loadData reports stored login data, or sends the typed
 * key as op=validateUser and saves the returned identity on success. Both paths end in leave().
 * When the launch intent came from a push, leave() opens a notice or lesson detail; otherwise it
 * opens MainActivity. Either way it then finishes this activity, so the login form does not stay
 * on the back stack. The getting-key link opens GettingKeyActivity.
 */
package com.zendenix.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.activity.student.ScheduleDetailActivity;
import com.zendenix.mobile.data.LoginData;
import com.zendenix.mobile.data.LoginJson;
import com.zendenix.mobile.tools.Tools;

public class LoginActivity extends BaseActivity {
    
    private EditText mEditText;
    private View mGettingKey;
    private View mSubmit;
    
    /**
     * Push launch data read in onCreate: the frompush flag, a target id parsed from a string
     * extra, and a type of "notice" or "lesson".
     */
    private boolean mFromPush;
    private int id;
    private String type;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login);

        mEditText = (EditText)findViewById(R.id.key_edit);
        
        mSubmit = findViewById(R.id.submit);
        mSubmit.setOnClickListener(mSubmitClickListener);
        
        mGettingKey = findViewById(R.id.getting_key);
        mGettingKey.setOnClickListener(mGettingKeyClickListener);
        
        mFromPush = getIntent().getBooleanExtra("frompush", false);
        try {
            // If the id extra is missing or not numeric, the exception is swallowed and id keeps
            // its default of 0.
            id = Integer.parseInt(getIntent().getStringExtra("id"));
        } catch (Exception e) {}
        type = getIntent().getStringExtra("type");
        
        // When loadData returns true the form is skipped and leave() runs at once.
        if(mAppGlobal.loadData()){
            leave();
        }
    }
    
    private void leave(){
        // A push whose type is neither value opens nothing, but finish() below still closes the
        // login screen.
        if(mFromPush){
            if("notice".equals(type)){
                Intent intent = new Intent(this, NotifyDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("frompush", true);
                startActivity(intent);
            } else if("lesson".equals(type)){
                Intent intent = new Intent(this, ScheduleDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("frompush", true);
                startActivity(intent);
            }
        } else {
            startActivityForResult(new Intent(this, MainActivity.class), START_CODE);
        }
        finish();
    }
    
    @Override
    protected String getData(int type) {
        return Tools.getData(this, "op=validateUser",
                "salt=" + mEditText.getText().toString());
    }

    @Override
    protected JsonBase createJson(int type) {
        return new LoginJson();
    }
    
    @Override
    protected void getSuccess(int type) {
        super.getSuccess(type);
        LoginData data = (LoginData)mData;
        // The returned fields are saved before leave(), so they are already in mAppGlobal when the
        // next screen starts.
        mAppGlobal.saveData(data.id, data.department_id, data.salt, data.role, data.courses);
        leave();
    }
    
    private View.OnClickListener mSubmitClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            startGetData(0);
        }
    };
    
    private View.OnClickListener mGettingKeyClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, GettingKeyActivity.class);
            startActivity(intent);
        }
    };
}
