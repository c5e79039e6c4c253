/*
 * Loads and caches app icons through one process-wide instance, which is created lazily under the
 * class lock and torn down by release. Icons are kept in an ImageCache under each IconSource's
 * key. getIcon fills a cache miss on the calling thread. getIconAsync returns the cached icon or
 * the given default, and hands a miss to a three-thread pool through IconLoadTask. loadIcon caches
 * every non-null result, so later requests for the same key hit the cache.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.pro.cache.ImageCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IconLoader {
	private static IconLoader instance = null;
	private ImageCache cache = null;
	private ExecutorService executor;

	private IconLoader() {
		cache = new ImageCache();
		// At most three icons load at once; further tasks wait in the queue.
		executor = Executors.newFixedThreadPool(3);
	}

    public static Drawable getDefaultIcon(Context context) {
        Drawable icon = null;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                icon = packageManager.getDefaultActivityIcon();
            }
        }

        return icon;
    }

	/**
	 * Shares the class lock with release, so creation and teardown cannot interleave; after
	 * release the next call builds a fresh loader.
	 */
	public static synchronized IconLoader getInstance() {
		if (instance == null) {
			instance = new IconLoader();
		}

		return instance;
	}

	public static IconSource forPackage(String pkg) {
		return new PackageIconSource(pkg);
	}

	public static IconSource forPackageFile(String pkg, File file) {
		final PackageIconSource iconSource = new PackageIconSource(pkg);
		// The APK path is recorded only if the file exists; otherwise the source has no APK
		// fallback.
		if (file != null && file.exists()) {
            iconSource.setApkPath(file.getAbsolutePath());
		}
		return iconSource;
	}

	final Drawable loadIcon(Context context, IconSource iconSource) {
		Drawable drawable = null;
		// A source that does not implement IconResolver cannot be loaded and yields null here.
		if (iconSource instanceof IconResolver) {
			IconResolver resolver = (IconResolver) iconSource;
			drawable = resolver.resolveIcon(context);
		}

		if (drawable != null) {
			cacheIcon(drawable, iconSource);
		}
		return drawable;
	}

	public static synchronized void release() {
		if (instance != null) {
			IconLoader loader = instance;
			if (loader.cache != null) {
				loader.cache.clear();
				loader.cache = null;
			}

			if (loader.executor != null) {
				loader.executor.shutdown();
				loader.executor = null;
			}
		}

		instance = null;
	}

	// Run on caller thread -- blocking
	public final Drawable getIcon(Context context, IconSource iconSource) {
		Drawable drawable = getCachedIcon(iconSource);
		if (drawable == null) {
			drawable = loadIcon(context, iconSource);
		}

		return drawable;
	}

	// Loads uncached icons on a background thread -- non blocking
	public final Drawable getIconAsync(Context context, IconSource iconSource, Drawable defaultImg, IconCallback callback) {
		Drawable drawable = getCachedIcon(iconSource);
		if (drawable == null) {
			// With no callback, a miss is not loaded at all and the caller just gets defaultImg.
			if (callback != null) {
				executor.execute(new IconLoadTask(this, context, iconSource, callback));
			}
			drawable = null;
		}

		return drawable == null ? defaultImg : drawable;
	}

	public final Drawable getCachedIcon(IconSource iconSource) {
		if (cache != null && iconSource != null) {
			Object iconKey = iconSource.getKey();
			return cache.get(iconKey);
		}

		return null;
	}

	/**
	 * Requires a non-null source, and does nothing once the cache is released. Icons with the same key replace one another.
	 */
	public final void cacheIcon(Drawable drawable, IconSource iconSource) {
		// The field is read once, so a release that nulls it during this call cannot cause a null
		// dereference here.
		ImageCache currentCache = cache;
		if (currentCache == null) {
			return;
		}
		Object iconKey = iconSource.getKey();
		currentCache.put(iconKey, drawable);
	}
}
