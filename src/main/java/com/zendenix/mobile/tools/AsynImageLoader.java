/*
 * showImageAsyn is the only entry point. It stamps the view with the address, checks the shared
 * memory cache, and otherwise queues load on a two-thread pool. The worker caches whatever decodes
 * and posts the bitmap to the main thread. The tag written first is what the posted step compares,
 * so a view reused for another address before the download ends keeps the newer picture.
 */
package com.zendenix.mobile.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared image loader: the default shows at once, the image is fetched off the UI thread and
 * kept in memory, and it is set on the view only while the view still shows that address.
 */
public class AsynImageLoader {
	private static AsynImageLoader sInstance;
	/**
	 * The UI thread reads this map and pool threads write it, so every access locks on the map
	 * itself. It has no size limit or eviction.
	 */
	private final HashMap<String, Bitmap> mCache = new HashMap<String, Bitmap>();
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static synchronized AsynImageLoader getInstance() {
		if (sInstance == null)
			sInstance = new AsynImageLoader();
		return sInstance;
	}

	public void showImageAsyn(final ImageView view, final String url, int resId) {
		view.setTag(url);
		view.setImageResource(resId);
		// A null or empty address leaves the default image showing and starts no work.
		if (url == null || url.length() == 0)
			return;
		Bitmap cached;
		synchronized (mCache) {
			cached = mCache.get(url);
		}
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// A failed load caches nothing, so a later call for the same address tries again.
				if (bitmap == null)
					return;
				synchronized (mCache) {
					mCache.put(url, bitmap);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag()))
							view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// A non-200 status, a timeout or undecodable data all end in null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
