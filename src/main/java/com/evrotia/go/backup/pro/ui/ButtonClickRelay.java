/*
 * Forwards each click to the preference's clickListener, read at click time; clicks do nothing
 * while it is null.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;

final class ButtonClickRelay implements View.OnClickListener {
	final SingleButtonPreference preference;

	ButtonClickRelay(SingleButtonPreference pref) {
		preference = pref;
	}

	public final void onClick(View v) {
		if (preference.clickListener != null) {
			preference.clickListener.onClick(v);
		}
	}
}
