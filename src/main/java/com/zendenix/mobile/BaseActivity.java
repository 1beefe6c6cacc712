/*
 * Base for screens that fetch server data on a worker thread. A subclass calls startGetData,
 * implements getData to return the raw response and createJson to parse it, and then receives
 * getSuccess or getError on the UI thread. It registers itself in AppGlobal's activity lists, and
 * custom result codes and the back key close chains of screens together. A 403 status from any
 * request logs the user out.
 */
package com.zendenix.mobile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.zendenix.mobile.activity.LoginActivity;
import com.zendenix.mobile.tools.Tools;

public class BaseActivity extends Activity {
	protected AppGlobal mAppGlobal;
	private ProgressDialog mLoadingProgressDialog;
	private boolean mThreadRunning;
	protected JsonData mData;
	protected String mResult;
	protected final int MSG_ERROR = 0;
	protected Handler mHandler = new Handler();

	/**
	 * Read in onCreate, so a subclass must set it before super.onCreate runs, such as in a field
	 * initializer.
	 */
	public boolean IS_NAVI = false;// 是否作为导航的一个节点显示

	public static final int REQUEST_DEFAULT = 0;
	public static final int START_CODE = 1111;
	public static final int RESULT_CLEAR_CODE = 2222;
	public static final int RESULT_EXIT_CODE = 3333;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppGlobal = (AppGlobal) this.getApplication();
		mLoadingProgressDialog = new ProgressDialog(this);
		mLoadingProgressDialog.setMessage("正在获取数据，请稍后");
		mLoadingProgressDialog.setTitle("提示");
		if (IS_NAVI)
			mAppGlobal.mActivitys.add(this);
		mAppGlobal.mALLActivitys.add(this);
	}

	@Override
	protected void onDestroy() {
		mAppGlobal.mActivitys.remove(this);
		mAppGlobal.mALLActivitys.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_CLEAR_CODE unwinds through every BaseActivity; RESULT_EXIT_CODE is passed on only
		// by navigation activities, so it stops at the first one that is not.
		if (resultCode == RESULT_CLEAR_CODE || (resultCode == RESULT_EXIT_CODE && IS_NAVI)) {
			setResult(resultCode);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back on a navigation activity closes all navigation activities at once, not just this
		// one.
		if (IS_NAVI)
			mAppGlobal.finish();
		else
			finish();
	}

	@Override
	protected void onPause() {
		mLoadingProgressDialog.dismiss();
		super.onPause();
	}

	/**
	 * 向服务器发起请求数据并显示提示
	 */
	protected final void startGetData(int type) {
		// A call made while a fetch is running is ignored; the flag clears only in the posted
		// result callback.
		if (!mThreadRunning) {
			if (!Tools.detect(this)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("网络未连接");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				return;
			}
			mLoadingProgressDialog.dismiss();
			if (!isFinishing()) {
				if (!mLoadingProgressDialog.isShowing()) {
					mLoadingProgressDialog.show();
				}
				// Set on the UI thread before the worker starts, so a second call cannot start
				// another thread.
				mThreadRunning = true;
				GetDataThread tr = new GetDataThread();
				tr.type = type;
				tr.start();
			}
		}
	}

	/**
	 * getData runs off the UI thread, and every outcome is posted to mHandler, so the hooks run on
	 * the thread that created the activity. The running flag is cleared in that posted callback, so
	 * no new fetch replaces mData before the hook has read it.
	 */
	class GetDataThread extends Thread {
		public int type = REQUEST_DEFAULT;

		@Override
		public void run() {
			super.run();
			mResult = "error";
			mResult = getData(type);
			if ("error".equals(mResult)) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						mThreadRunning = false;
						getError(type);
					}
				});
			} else {
				// createJson must return a parser whenever getData can return something other than
				// "error"; the default returns null.
				mData = createJson(type).parseJson(mResult);
				if (mData == null) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							mThreadRunning = false;
							getError(type);
						}
					});
				} else {
					if ("200".equals(mData.statuscode)) {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mThreadRunning = false;
								getSuccess(type);
							}
						});
					} else {
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								mThreadRunning = false;
								Toast.makeText(BaseActivity.this,
										mData.statusinfo, Toast.LENGTH_LONG)
										.show();
								// A 403 clears the saved login, opens LoginActivity and finishes
								// every tracked activity instead of calling getError.
								if ("403".equals(mData.statuscode)) {
									// 403：清除登录信息并返回登录页
									mAppGlobal.clearData();
									startActivity(new Intent(
											BaseActivity.this,
											LoginActivity.class));
									mAppGlobal.finishAll();
								} else {
									getError(type);
								}
							}
						});
					}
				}
			}
		}
	}


	/**
	 * Runs on the worker thread; returning "error" routes to getError, and this default always
	 * does.
	 */
	protected String getData(int type) {
		return "error";
	}

	/**
	 * Subclasses override these hooks and call super so the loading dialog closes.
	 */
	protected void getSuccess(int type) {
		if (!isFinishing()) {
			mLoadingProgressDialog.dismiss();
		}
	}

	protected boolean getError(int type) {
		mLoadingProgressDialog.dismiss();
		return false;
	}

	protected JsonBase createJson(int type) {
		return null;
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
