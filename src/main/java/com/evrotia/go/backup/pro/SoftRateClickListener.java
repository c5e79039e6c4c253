/*
 * Preference click handler that hands off to UpdateDialogHelper with whichever Activity it was
 * built with, and consumes the click.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.preference.Preference;

import com.evrotia.go.backup.pro.net.version.UpdateDialogHelper;

/**
 * "打分" in About and Settings: opens the app's store page.
 */
final class SoftRateClickListener implements Preference.OnPreferenceClickListener {
    final Activity activity;

    SoftRateClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Passes null as the second argument; returning true marks the click as handled.
        UpdateDialogHelper.showUpdateDialog(activity, null);
        return true;
    }
}
