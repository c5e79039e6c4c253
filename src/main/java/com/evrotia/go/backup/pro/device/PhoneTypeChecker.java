package com.evrotia.go.backup.pro.device;

import android.content.Context;

/**
 * What the phone offers for the summary's data kinds.
 */
public final class PhoneTypeChecker {

	private PhoneTypeChecker() {
	}

	/**
	 * True when no calendar provider is installed, so calendar events can be neither read nor
	 * written back.
	 */
	public static boolean isCalendarUnsupported(Context context) {
		return context.getPackageManager().resolveContentProvider("com.android.calendar", 0) == null;
	}
}
