// Stand-in for the image-loader library: downloads images on a small pool, caches them in memory, sets them on ImageViews.
package com.img.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Tags each ImageView with its url, shows a cached bitmap or downloads one on a three-thread pool,
 * and parks uncached requests per view while loading is off, replaying them when it is turned back
 * on. A downloaded bitmap is set on the main thread only if the view's tag still matches its url.
 */
public class ImageLoad {

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor mPool;
	private final Map<String, Bitmap> mCache = new ConcurrentHashMap<String, Bitmap>();
	// Requests made while paused: view -> the last url asked for it.
	private final Map<ImageView, String> mPaused = new LinkedHashMap<ImageView, String>();
	private boolean mNeedLoad = true;

	public ImageLoad(Context context) {
		mPool = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
			Thread t = new Thread(r, "ImageLoad");
			t.setDaemon(true);
			return t;
		});
		mPool.allowCoreThreadTimeOut(true);
	}

	public void loadImg(ImageView img, String url, int defaultResId) {
		if (defaultResId != 0) {
			img.setImageResource(defaultResId);
		}
		img.setTag(url);
		if (url == null || url.trim().length() == 0) {
			return;
		}
		if (mNeedLoad || mCache.containsKey(url)) {
			show(img, url);
		} else {
			mPaused.put(img, url);
		}
	}

	public void setNeedLoad(boolean needLoad) {
		mNeedLoad = needLoad;
		if (!needLoad) {
			return;
		}
		Map<ImageView, String> paused = new LinkedHashMap<ImageView, String>(mPaused);
		mPaused.clear();
		for (Map.Entry<ImageView, String> e : paused.entrySet()) {
			ImageView img = e.getKey();
			String url = e.getValue();
			if (url.equals(img.getTag())) {
				show(img, url);
			}
		}
	}

	public void clearCachBitmap() {
		mCache.clear();
	}

	public void resetParamsValue() {
		mPaused.clear();
	}

	// From the memory cache when it holds the url, else downloaded.
	private void show(ImageView img, String url) {
		Bitmap cached = mCache.get(url);
		if (cached != null) {
			img.setImageBitmap(cached);
		} else {
			download(img, url);
		}
	}

	private void download(final ImageView img, final String url) {
		mPool.execute(() -> {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					byte[] buf = new byte[4096];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
					}
				} finally {
					conn.disconnect();
				}
				byte[] data = out.toByteArray();
				final Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				if (bitmap == null) {
					return;
				}
				mCache.put(url, bitmap);
				mMainHandler.post(() -> {
					if (url.equals(img.getTag())) {
						img.setImageBitmap(bitmap);
					}
				});
			} catch (Exception e) {
				// the default image stays
			}
		});
	}
}
