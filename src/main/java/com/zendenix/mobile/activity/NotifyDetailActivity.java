/*
 * Shows one notice and sends acknowledgements for it. onCreate reads the notice id from the intent
 * and requests "getNotice" (type 0); the reply loads the notice page into the WebView, sets the
 * title and, when acknowledgement is required, builds one button per answer. Each finished page
 * load sends a "setAcknowledge" with note "msg" (type REQUEST_IN), and a button tap sends one with
 * the tapped text (type 123), after which the buttons are hidden. createJson and getData pick the
 * parser and request from the same type codes, so the two must change together.
 */
package com.zendenix.mobile.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenix.mobile.BaseActivity;
import com.zendenix.mobile.JsonBase;
import com.zendenix.mobile.R;
import com.zendenix.mobile.data.NoticeData;
import com.zendenix.mobile.data.NoticeDataJson;
import com.zendenix.mobile.data.StateJson;
import com.zendenix.mobile.tools.Tools;

import java.util.ArrayList;

public class NotifyDetailActivity extends BaseActivity {
	/**
	 * Intent extra key for the notice id; mID becomes -1 when it is missing.
	 */
	public static final String ID = "id";
	private int mID;
	private WebView mWebView;
	private View mBack;
	/**
	 * True when opened with the "frompush" extra, in which case Back first opens the notice list.
	 */
	private boolean mFromPush;
	private final int REQUEST_IN = 2;
	private LinearLayout layout;
	private TextView mContentView;
	private LinearLayout mLinearLayout;
	/**
	 * Holds the text of the last tapped answer button until getData builds the type 123 request.
	 */
	private String clickString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_detail);

		mBack = findViewById(R.id.back);
		mBack.setOnClickListener(mBackOnClickListener);

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setBackgroundColor(0);
		mWebView.getSettings().setJavaScriptEnabled(true);
		layout = (LinearLayout) findViewById(R.id.buttons);
		
		mContentView=(TextView) findViewById(R.id.content);

		Intent intent = getIntent();
		mLinearLayout=(LinearLayout)findViewById(R.id.linearlayout);
		mID = intent.getIntExtra(ID, -1);
		mFromPush = intent.getBooleanExtra("frompush", false);
		startGetData(0);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Fires after every page load, so each loaded page sends one acknowledgement with
				// note "msg".
				startGetData(REQUEST_IN);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The screen closes itself whenever it is paused, so leaving it always ends it.
		finish();
	}
	
	@Override
	protected void getSuccess(int type) {
		super.getSuccess(type);
		if (type == 0) {
			NoticeData data = (NoticeData) mData;
			// data.webnote is loaded as a URL, and its finished load triggers the REQUEST_IN
			// acknowledgement above.
			mWebView.loadUrl(data.webnote);
			((TextView) findViewById(R.id.title)).setText(data.title);
			// Cleared first so a repeated type 0 reply does not stack a second row of buttons.
			layout.removeAllViews();
			if ("1".equals(data.need_acknowledge) && data.buttons != null) {
				for (int i = 0; i < data.buttons.length; i++) {
					TextView button = new TextView(this);
					button.setBackgroundColor(0xAACCCCCC);
					button.setTextColor(0xAA000000);
					button.setText(data.buttons[i]);
					button.setTextSize(getResources().getDimension(
							R.dimen.textsize_15));
					button.setGravity(Gravity.CENTER);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// send the chosen button text as the acknowledgement note
							clickString = ((TextView) v).getText().toString();
							startGetData(123);

						}
					});
					// Zero width with weight 1 splits the row evenly; for example, three buttons
					// each take a third of what remains after two 10dp gaps, since every button
					// after the first gets a left margin.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
							LinearLayout.LayoutParams.MATCH_PARENT, 1);
					if (i != 0) {
						lp.leftMargin = Tools.dip2px(this, 10);
					}
					layout.addView(button, lp);
				}
			}
		} else if (type == 123) {
			// The answer row is hidden once the chosen answer has been accepted.
			layout.setVisibility(View.GONE);
		}
	}

	private View.OnClickListener mBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mFromPush) {
				Intent intent = new Intent(NotifyDetailActivity.this,
						NotifyActivity.class);
				startActivity(intent);
			}
			finish();
		}
	};

	/**
	 * Decodes Base64 text into a bitmap; any decode error is caught and printed, and null is
	 * returned.
	 */
	private Bitmap stringToBitmap(String string) {
		Bitmap bitmap = null;
		try {
			byte[] bitmapArray;
			bitmapArray = Base64.decode(string, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
					bitmapArray.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected JsonBase createJson(int type) {
		if (type == 0) {
			return new NoticeDataJson();
		} else if (type == REQUEST_IN) {
			return new StateJson();
		}
		// Type 123 and any other code also parse a StateJson reply.
		return new StateJson();
	}

	@Override
	protected String getData(int type) {
		if (type == 0) {
			return Tools.getData(NotifyDetailActivity.this, "op=getNotice",
					"noticeID=" + mID, "memberID=" + mAppGlobal.mID);
		} else if (type == REQUEST_IN) {
			return Tools.getData(NotifyDetailActivity.this,
					"op=setAcknowledge", "type=notice", "itemid=" + mID,
					"memberID=" + mAppGlobal.mID, "note=msg");
		} else {
			return Tools.getData(NotifyDetailActivity.this,
					"op=setAcknowledge", "type=notice", "itemid=" + mID,
					"memberID=" + mAppGlobal.mID, "note=" + clickString);
		}
	}
	
	/**
	 * Splits a note into text and inline Base64 image parts in the background, then adds a view
	 * for each part to mLinearLayout in order.
	 */
	private class AddView extends AsyncTask<String, Integer, Integer>{
		private ArrayList<ContentPart> parts=new ArrayList<ContentPart>();	
		ProgressDialog mLoadingProgressDialog;
		class ContentPart {
			boolean isImg=false;
			Bitmap bitmap;
			String content;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingProgressDialog = new ProgressDialog(NotifyDetailActivity.this);
			mLoadingProgressDialog.setMessage("正在解析数据，请稍后");
			mLoadingProgressDialog.setTitle("提示");
			mLoadingProgressDialog.show();
		}
		@Override
		protected Integer doInBackground(String... params) {
			String note=params[0];
			// Each pass takes either one image tag or the text up to the next image marker, and
			// shortens note until it is empty.
			while(note.length()>0){
				ContentPart part=new ContentPart();
				if(note.startsWith("<_image>base64:")){
					note=note.substring(15, note.length()-1);
					part.isImg=true;
					part.content=note.substring(0, note.indexOf("</_image>"));
					note=note.substring(note.indexOf("</_image>")+9, note.length()-1);
					part.bitmap=stringToBitmap(part.content);
				}else{
					part.isImg=false;
					int end=note.length();
					if(note.contains("<_image>base64:")){
						end=note.indexOf("<_image>base64:");
					}
					part.content=note.substring(0, end);
					note=note.substring(end, note.length());
				}
				parts.add(part);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			mLoadingProgressDialog.dismiss();
			LayoutInflater layoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			// Image parts are inflated from R.layout.image and text parts from R.layout.text, with
			// the text rendered as HTML.
			for(int i=0;i<parts.size();i++){
				if(parts.get(i).isImg){
					ImageView v=(ImageView)layoutInflater.inflate(R.layout.image, null);
					v.setImageBitmap(parts.get(i).bitmap);
					mLinearLayout.addView(v);
				}else{
					TextView v=(TextView)layoutInflater.inflate(R.layout.text, null);
					v.setText(Html.fromHtml(parts.get(i).content));
					mLinearLayout.addView(v);
				}
			}
		} 
	}
}
