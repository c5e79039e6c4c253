/*
 * Receives a loaded icon, possibly null, on IconLoader's worker thread.
 */
package com.evrotia.go.backup.pro.model;

import android.graphics.drawable.Drawable;

public interface IconCallback {
	void onIconLoaded(Drawable icon);
}
