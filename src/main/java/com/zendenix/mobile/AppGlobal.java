/*
 * Holds the logged-in user's identity for the whole app and saves it in the "user_info"
 * preferences. It also registers matching JPush tags and an alias, so pushes can reach the user by
 * role, department and course. saveData writes a login, loadData restores one at startup and
 * reports whether it is complete, and clearData wipes it on logout. It keeps two lists of open
 * activities, which BaseActivity fills and empties, so groups of screens can be closed together.
 */
package com.zendenix.mobile;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zendenix.mobile.data.teacher.MeData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class AppGlobal extends Application {
	public String mDepartmentIDs = "", mID = "";
	public String mSalt, mRole;
	/**
	 * Holds activities created with IS_NAVI set, while mALLActivitys holds every BaseActivity;
	 * BaseActivity adds each entry on create and removes it on destroy.
	 */
	public ArrayList<Activity> mActivitys = new ArrayList<Activity>();
	public ArrayList<Activity> mALLActivitys = new ArrayList<Activity>();
	public String IMEI;
	public MeData meData;

	public static final int ROLE_TEACHER = 0;
	public static final int ROLE_STUDENT = 1;
	/**
	 * Static and shared by every instance; it stays -1 until setRole sees a recognised role
	 * string.
	 */
	public static int ROLE = -1;

	@Override
	public void onCreate() {
		super.onCreate();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = telephonyManager.getDeviceId();
		JPushInterface.setDebugMode(true); // 开启日志
		JPushInterface.init(this); // 初始化极光推送
	}

	/**
	 * 保存用户信息
	 */
	public void saveData(String id, String departmentids, String salt,
			String role, String[] courses) {
		mDepartmentIDs = departmentids;
		mID = id;
		mSalt = salt;
		mRole = role;
		setRole(mRole);
		SharedPreferences sp = getSharedPreferences("user_info", 0);
		// The id key is prefixed with the role, so loadData must read the role before the id, and
		// clearData must run while mRole still holds this role.
		sp.edit().putString(mRole + "_id", id).commit();
		sp.edit().putString("department_id", departmentids).commit();
		sp.edit().putString("salt", salt).commit();
		sp.edit().putString("role", role).commit();
		// Example: role "student" and courses {"3","7"} give "3,7," trimmed to "3,7", plus the
		// tags student_c3 and student_c7.
		String s = "";
		Set<String> stags = new HashSet<String>();
		for (String c : courses) {
			s += c + ",";
			stags.add(mRole + "_c" + c);
		}
		if (s.length() > 0)
			s = s.substring(0, s.length() - 1);
		// An empty courses array stores an empty string, and loadData then reports no login.
		sp.edit().putString("courses", s).commit();
		stags.add(mRole);
		stags.add(mRole + "_d" + mDepartmentIDs);
		setTag(stags);
		setAlias(mRole + "_" + mID);
	}

	/**
	 * 注销时清空数据
	 */
	public void clearData() {
		SharedPreferences sp = getSharedPreferences("user_info", 0);
		// The key is built from the current mRole, so only the id saved under that role is
		// cleared.
		sp.edit().putString(mRole + "_id", "").commit();
		sp.edit().putString("department_id", "").commit();
		sp.edit().putString("salt", "").commit();
		sp.edit().putString("role", "").commit();
		sp.edit().putString("courses", "").commit();
		meData = null;
	}

	/**
	 * 载入用户信息
	 * 
	 * @return 载入成功或失败，true代表成功，false代表失败
	 */
	public boolean loadData() {
		boolean islogin = false;
		SharedPreferences sp = getSharedPreferences("user_info", 0);
		mDepartmentIDs = sp.getString("department_id", "");
		mRole = sp.getString("role", "");
		mID = sp.getString(mRole + "_id", "");
		mSalt = sp.getString("salt", "");
		String s = sp.getString("courses", "");
		setRole(mRole);
		// All five values must be non-empty; on success the alias and tags are rebuilt from the
		// stored comma list, matching what saveData registered.
		if (mDepartmentIDs.length() > 0 && mID.length() > 0
				&& mSalt.length() > 0 && mRole.length() > 0
				&& s.length() > 0) {
			islogin = true;
			setAlias(mRole + "_" + mID);
			Set<String> stags = new HashSet<String>();
			stags.add(mRole);
			stags.add(mRole + "_d" + mDepartmentIDs);
			for (String c : s.split(",")) {
				stags.add(mRole + "_c" + c);
			}
			setTag(stags);
		}
		return islogin;
	}

	/**
	 * 关闭Navi中所有Activity
	 */
	public void finish() {
		// Activity.finish only schedules destruction; onDestroy, which removes the entry, runs
		// after this loop.
		for (Activity activity : mActivitys) {
			activity.finish();
		}
	}

	public void finishAll() {
		for (Activity activity : mALLActivitys) {
			activity.finish();
		}
	}

	/**
	 * 设置通知Alias
	 */
	public void setAlias(String alias) {
		System.out.println(alias);
		JPushInterface.setAlias(getApplicationContext(), alias,
				new TagAliasCallback() {

					@Override
					public void gotResult(int responseCode, String alias, Set<String> tags) {
					}
				});
	}

	/**
	 * 设置通知Tags
	 */
	public void setTag(Set<String> tags) {
		System.out.println(tags.toString());
		JPushInterface.setTags(this, tags, new TagAliasCallback() {

			@Override
			public void gotResult(int responseCode, String alias, Set<String> tags) {
			}
		});
	}

	private void setRole(String role) {
		// A role that matches neither literal leaves ROLE at its previous value.
		if ("teacter".equals(role)) {
			ROLE = ROLE_TEACHER;
		} else if ("student".equals(role)) {
			ROLE = ROLE_STUDENT;
		}
	}
}
