/*
 * Both public senders funnel into post. It builds one form string and opens a POST to server().
 * With no bitmap it sends a urlencoded body; with a bitmap it sends a multipart body. The whole
 * body is built in memory before the connection's output stream is opened. Failures of every kind,
 * a missing server address included, come back as the same "error" text rather than an exception.
 * detect and dip2px are separate helpers for connectivity and unit conversion.
 */
package com.zendenix.mobile.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendenix.mobile.AppGlobal;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the school server. Every parameter is passed through as given and joined by "&",
 * followed by the session key and the device id; the reply text comes back, or "error".
 */
public class Tools {
	/**
	 * The server's address; while null it is read from the manifest's "server" meta-data entry.
	 */
	public static String sServer;

	/**
	 * Passing no bitmap and no file sends the request down the urlencoded branch.
	 */
	public static String getData(Context context, String... params) {
		return post(context, null, null, params);
	}

	/**
	 * Sends the same parameters as getData, each as a form part, and the bitmap as a JPEG part
	 * named after the file.
	 */
	public static String uploadFile(Context context, Bitmap bitmap, File file, String... params) {
		return post(context, bitmap, file, params);
	}

	private static String post(Context context, Bitmap bitmap, File file, String... params) {
		AppGlobal app = (AppGlobal) context.getApplicationContext();
		StringBuilder form = new StringBuilder();
		for (String p : params) {
			form.append(p).append('&');
		}
		// For params "op=x" and "id=7" the form reads "op=x&id=7&salt=…&imei=…". A null salt or
		// IMEI is sent with an empty value.
		form.append("salt=").append(app.mSalt == null ? "" : app.mSalt);
		form.append("&imei=").append(app.IMEI == null ? "" : app.IMEI);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(server(context)).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			byte[] body;
			if (bitmap == null) {
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				body = form.toString().getBytes("UTF-8");
			} else {
				// The timestamp makes the boundary differ per request; the boundary must not
				// appear inside any part.
				String boundary = "----zendenix" + System.currentTimeMillis();
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Each pair splits at its first "=", so "a=b=c" becomes part a with value b=c.
				// Pairs with no name or no "=" are dropped, and values go into their parts as
				// given, without decoding.
				for (String pair : form.toString().split("&")) {
					int eq = pair.indexOf('=');
					if (eq <= 0)
						continue;
					out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
							+ pair.substring(0, eq) + "\"\r\n\r\n" + pair.substring(eq + 1) + "\r\n")
							.getBytes("UTF-8"));
				}
				// The photo follows the text parts under the field name "file".
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				// The bitmap is compressed here at quality 90; the file supplies only its name.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
				body = out.toByteArray();
			}
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			// A non-200 status returns "error" without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return "error";
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				reply.write(buffer, 0, n);
			}
			in.close();
			return reply.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * While sServer is unset, the manifest is read on every request. A missing entry or missing
	 * meta-data throws inside post and becomes "error".
	 */
	private static String server(Context context) throws PackageManager.NameNotFoundException {
		if (sServer != null)
			return sServer;
		return context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString("server");
	}

	/**
	 * 判断网络是否连接
	 */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and the lack of an active network both count as disconnected.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds a positive result to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, plus 0.5 gives 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
