/*
 * Icon source for one package, keyed by package name, that tries several ways to load its icon in
 * turn. resolveIcon first asks PackageManager for the installed app's icon. It then decodes stored
 * raw icon bytes, and finally tries two APK-file loaders on the recorded path, stopping at the
 * first non-null drawable.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

final class PackageIconSource implements IconSource, IconResolver {
	private String packageName;
	private String apkPath;
	private byte[] rawIcon;

	public PackageIconSource(String packageName) {
		// Rejects null or empty names, since the name is also the cache key.
		if (TextUtils.isEmpty(packageName)) {
			throw new IllegalArgumentException();
		}
		this.packageName = packageName;
	}

	@Override
	public final Drawable resolveIcon(Context context) {
		Drawable drawable = null;
		try {
			PackageManager manager = context.getPackageManager();
			drawable = manager.getApplicationIcon(this.packageName);
			if (drawable != null) {
				Log.i("TEST", "load drawable for package " + this.packageName);
			}
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		if (drawable == null && rawIcon != null && rawIcon.length > 0) {
			Bitmap bitmap = FileUtils.toBitmap(rawIcon); // decode raw icon data
			if (bitmap != null) {
				Resources resources = context.getResources();
				drawable = new BitmapDrawable(resources, bitmap);
				Log.i("TEST", "load drawable from raw data");
			}
		}

		if (drawable == null && !TextUtils.isEmpty(apkPath)) {
			drawable = FileUtils.loadApkIcon(context, apkPath);
			if (drawable != null) {
				Log.i("TEST", "load drawable from loadIconFromAPK");
			}
		}

		if (drawable == null && !TextUtils.isEmpty(apkPath)) {
			drawable = FileUtils.loadUninstalledApkIcon(context, apkPath);
			if (drawable != null) {
				Log.i("TEST", "load drawable from loadUninstallApkIcon --" + this.packageName);
			}
		}

		return drawable;
	}

	public final PackageIconSource setApkPath(String path) {
		this.apkPath = path;

		return this;
	}

	@Override
	public final Object getKey() {
		return packageName;
	}
}
