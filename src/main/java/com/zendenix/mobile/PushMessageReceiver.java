/*
 * Handles JPush broadcasts. It counts received "notice" notifications in the "notice_count"
 * preferences. When a notification is opened, it either views the link the notification carries or
 * launches LoginActivity with the push's type and id. Registration ids and custom messages are
 * only logged.
 */
package com.zendenix.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.zendenix.mobile.activity.LoginActivity;

import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID
				.equals(intent.getAction())) {// 接收Registration ID
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {// 接收app自定义消息
			System.out.println("收到了自定义消息。消息内容是："
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {// 接收通知
			System.out.println("收到了通知");
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject jo = new JSONObject(extras);
				System.out.println(extras);
				// A payload without n_intent_type, or with extras that cannot be parsed, throws
				// and is caught below, leaving the count unchanged.
				String type = jo.getString("n_intent_type");
				if ("notice".equals(type)) {
					SharedPreferences sp = context.getSharedPreferences(
							"notice_count", 0);
					int count = sp.getInt("notice_count", 0);
					count++;
					sp.edit().putInt("notice_count", count).commit();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			System.out.println("用户点击打开了通知");
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			try {
				JSONObject jo = new JSONObject(extras);
				System.out.println(extras);
				String type = jo.getString("n_intent_type");
				if ("upgrade".equals(type)) {
					try {
						Intent mainIntent = new Intent(Intent.ACTION_VIEW);
						// A receiver has no activity task, so starting an activity from its
						// context needs NEW_TASK.
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// For "upgrade", the n_intent_id value is treated as a URI to open in a
						// viewer.
						mainIntent.setData(Uri.parse(jo
								.getString("n_intent_id")));
						context.startActivity(mainIntent);
					} catch (Exception ce) {
						ce.printStackTrace();
					}
				} else {
					Intent newIntent = new Intent(context, LoginActivity.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 注意本行的FLAG设置
					// frompush marks the launch as coming from a notification; type and id carry
					// the payload's n_intent_type and n_intent_id.
					newIntent.putExtra("frompush", true);
					newIntent.putExtra("type", type);
					newIntent.putExtra("id", jo.getString("n_intent_id"));
					context.startActivity(newIntent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
