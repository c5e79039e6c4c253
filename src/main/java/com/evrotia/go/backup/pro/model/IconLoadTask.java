/*
 * Runnable queued by IconLoader.getIconAsync that loads one icon on a pool thread, caching it on
 * success, and hands the result, possibly null, to the callback on that same thread.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

final class IconLoadTask implements Runnable {
	final IconLoader loader;
	final Context context;
	final IconSource source;
	final IconCallback callback;

	IconLoadTask(IconLoader loader, Context context, IconSource source, IconCallback iconCallback) {
		this.loader = loader;
		this.context = context;
		this.source = source;
		this.callback = iconCallback;
	}

	@Override
	public final void run() {
		Drawable drawable = this.loader.loadIcon(this.context, this.source);
		this.callback.onIconLoaded(drawable);
	}
}
