/*
 * Collects a name and phone number, checks that neither is blank, and asks the server for a key
 * through the base class's data hooks. Submit runs checkName and then checkPhone, and
 * startGetData(0) runs only when both pass. The overridden getData builds an op=getToken request
 * from the trimmed fields, createJson supplies a GettingKeyJson parser, and getSuccess closes the
 * screen.
 */
package com.zendenix.mobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.GettingKeyJson;
import com.zendenix.mobile.tools.Tools;

public class GettingKeyActivity extends BaseActivity {

    private View mBack;
    private View mSubmit;
    private EditText mName;
    private EditText mPhone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.getting_key);
        
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(mBackOnClickListener);
        
        mSubmit = findViewById(R.id.submit);
        mSubmit.setOnClickListener(mSubmitOnClickListener);
        
        mPhone = (EditText)findViewById(R.id.getting_phone);
        
        mName = (EditText)findViewById(R.id.getting_name);
    }

    @Override
    protected String getData(int type) {
        // Values are trimmed the same way as in checkName and checkPhone, so the request sends the
        // same text that was checked.
        return Tools.getData(this, "op=getToken", "mobile=" + mPhone.getText().toString().trim(),
                "name=" + mName.getText().toString().trim());
    }

    @Override
    protected JsonBase createJson(int type) {
        return new GettingKeyJson();
    }
    
    @Override
    protected void getSuccess(int type) {
        super.getSuccess(type);
        // Closing on success returns the user to the screen that opened this one, such as
        // LoginActivity's getting-key link.
        finish();
    }
    
    /**
     * Returns false and shows a one-button alert when the name is empty after trimming. For
     * example, "   " trims to length 0 and fails.
     */
    private boolean checkName(){
        if(mName.getText().toString().trim().length() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.dialog_title));
            builder.setMessage("用户名不能为空。");
            builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return false;
        }
        return true;
    }
    
    /**
     * Same check as checkName, but for the phone field and with its own message. It only tests
     * that something was entered, not the number's format.
     */
    private boolean checkPhone(){
        if(mPhone.getText().toString().trim().length() == 0){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.dialog_title));
            builder.setMessage("电话不能为空。");
            builder.setPositiveButton(getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            return false;
        }
        return true;
    }
    
    private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            finish();
        }
    };
    
    private View.OnClickListener mSubmitOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The && short-circuits, so with both fields empty only the name alert appears and
            // checkPhone is not called.
            if(checkName() && checkPhone()){
                startGetData(0);
            }
        }
    };
}
