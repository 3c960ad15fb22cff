package com.pririto.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.pririto.cache.CacheConfig;
import com.pririto.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads http(s) and file:// images into ImageViews on worker threads, decoded down to the image
 * size and kept in a memory cache. The loading image shows until the bitmap arrives, and stays for
 * an empty uri or a failed load. While paused, no new load starts.
 */
public class ImageLoader {

	private int imageSize;

	private int loadingImage;

	private boolean cacheEnabled = true;

	private float memoryPercent = 0.125F;

	private LruCache<String, Bitmap> memoryCache;

	private boolean paused = false;

	private final Object pauseLock = new Object();

	/** The uri each view waits for; a view reused for another uri drops the older result. */
	private final Map<ImageView, String> views = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context, int imageSize) {
		this.imageSize = imageSize;
	}

	public void setCacheConfig(CacheConfig config) {
		cacheEnabled = config.enabled;
		memoryPercent = config.getMemoryPercent();
	}

	public void setCacheEnabled(boolean enabled) {
		cacheEnabled = enabled;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setImageSize(int size) {
		imageSize = size;
	}

	/**
	 * Opens the memory cache, so that the first screen does not wait for it.
	 */
	public void preload() {
		getCache();
	}

	public void clearCache() {
		getCache().evictAll();
	}

	public void setPaused(boolean paused) {
		synchronized (pauseLock) {
			this.paused = paused;
			if (!paused) {
				pauseLock.notifyAll();
			}
		}
	}

	public void displayImage(final String uri, final ImageView view) {
		views.put(view, String.valueOf(uri));
		Bitmap bitmap = StringUtils.isEmpty(uri) || !cacheEnabled ? null : getCache().get(uri);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			return;
		}
		if (loadingImage != 0) {
			view.setImageResource(loadingImage);
		}
		if (StringUtils.isEmpty(uri)) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				synchronized (pauseLock) {
					while (paused) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				if (!uri.equals(views.get(view))) {
					return;
				}
				final Bitmap loaded = load(uri);
				if (loaded == null) {
					return;
				}
				if (cacheEnabled) {
					getCache().put(uri, loaded);
				}
				handler.post(new Runnable() {
					public void run() {
						if (uri.equals(views.get(view))) {
							view.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private synchronized LruCache<String, Bitmap> getCache() {
		if (memoryCache == null) {
			int kb = (int) (Runtime.getRuntime().maxMemory() / 1024 * memoryPercent);
			memoryCache = new LruCache<String, Bitmap>(Math.max(kb, 1024)) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getRowBytes() * bitmap.getHeight() / 1024 + 1;
				}
			};
		}
		return memoryCache;
	}

	private Bitmap load(String uri) {
		try {
			if (uri.startsWith("file://")) {
				return decodeSampledBitmap(uri.substring("file://".length()), imageSize, imageSize, null);
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			try {
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) != -1;) {
					out.write(buffer, 0, n);
				}
			} finally {
				in.close();
				conn.disconnect();
			}
			byte[] data = out.toByteArray();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = SampleSizeUtils.calculateSampleSize(options, imageSize, imageSize);
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Decodes the image file at path, subsampled to about reqWidth x reqHeight; null when it can't
	 * be read. A cache, when given, is looked up and filled under the path; callers that recycle
	 * the result pass null.
	 */
	public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight, LruCache<String, Bitmap> cache) {
		Bitmap bitmap = cache == null ? null : cache.get(path);
		if (bitmap != null) {
			return bitmap;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = SampleSizeUtils.calculateSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap != null && cache != null) {
			cache.put(path, bitmap);
		}
		return bitmap;
	}
}
