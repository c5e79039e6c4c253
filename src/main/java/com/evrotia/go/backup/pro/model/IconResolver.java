/*
 * Implemented by sources that load their own icon; loadIcon uses only these.
 */
package com.evrotia.go.backup.pro.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

// Load icon synchronously
interface IconResolver {
	Drawable resolveIcon(Context context);
}
