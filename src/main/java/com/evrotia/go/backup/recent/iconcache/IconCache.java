package com.evrotia.go.backup.recent.iconcache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Memory cache of the icons shown in the record lists. A cached icon is returned at once; a
 * missing one is loaded on a worker thread and handed to the callback on the main thread, and
 * the caller shows a placeholder meanwhile.
 */
public final class IconCache {

	private static IconCache sInstance;

	private final LruCache<String, Bitmap> cache;

	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final Object pauseLock = new Object();

	private boolean paused = false;

	private IconCache() {
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024L);
		cache = new LruCache<String, Bitmap>(maxKb / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight() / 1024 + 1;
			}
		};
	}

	public static synchronized IconCache getInstance() {
		if (sInstance == null) {
			sInstance = new IconCache();
		}
		return sInstance;
	}

	/** Forgets every icon, so apps installed or updated since show their new ones. */
	public void clear() {
		cache.evictAll();
	}

	void setPaused(boolean pause) {
		synchronized (pauseLock) {
			paused = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	/**
	 * The icon of a package: the installed app's, else the one in the file at extraPath (an apk
	 * or an image) when there is such a file. The callback gets it with packageName as tag.
	 */
	public Bitmap loadBitmap(final Context context, final String packageName, final String extraPath,
			final IconLoadCallback callback) {
		if (context == null || TextUtils.isEmpty(packageName)) {
			return null;
		}
		final String key = packageName + "|" + (extraPath == null ? "" : extraPath);
		Bitmap cached = cache.get(key);
		if (cached != null && !cached.isRecycled()) {
			return cached;
		}
		final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		load(key, packageName, callback, new BitmapProvider() {
			@Override
			public Bitmap loadBitmap(List<Object> params) {
				return loadPackageIcon(appContext, packageName, extraPath);
			}
		}, null);
		return null;
	}

	/** A bitmap made by the provider from params, cached and delivered under key. */
	public Bitmap getBitmap(BitmapProvider provider, List<Object> params, String key, IconLoadCallback callback) {
		if (provider == null || TextUtils.isEmpty(key)) {
			return null;
		}
		Bitmap cached = cache.get(key);
		if (cached != null && !cached.isRecycled()) {
			return cached;
		}
		load(key, key, callback, provider, params);
		return null;
	}

	private void load(final String key, final String tag, final IconLoadCallback callback,
			final BitmapProvider provider, final List<Object> params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				waitWhilePaused();
				Bitmap bitmap = null;
				try {
					bitmap = provider.loadBitmap(params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (bitmap != null) {
					cache.put(key, bitmap);
				}
				final Bitmap result = bitmap;
				if (callback != null) {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onBitmapLoaded(result, tag);
						}
					});
				}
			}
		});
	}

	private void waitWhilePaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private static Bitmap loadPackageIcon(Context context, String packageName, String extraPath) {
		Drawable drawable = FileUtils.getPackageIcon(context, packageName);
		if (drawable == null && !TextUtils.isEmpty(extraPath) && new File(extraPath).isFile()) {
			if (extraPath.toLowerCase().endsWith(".apk")) {
				drawable = FileUtils.loadApkIcon(context, extraPath);
				if (drawable == null) {
					drawable = FileUtils.loadUninstalledApkIcon(context, extraPath);
				}
			} else {
				return BitmapFactory.decodeFile(extraPath);
			}
		}
		return toBitmap(drawable);
	}

	/** The drawable's bitmap, or the drawable drawn into a new one at its own size. */
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
