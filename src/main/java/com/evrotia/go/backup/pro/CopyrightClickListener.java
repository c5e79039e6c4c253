package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.Preference;

import com.evrotia.go.backup.ex.R;

/**
 * "版权信息"：显示版权说明
 */
final class CopyrightClickListener implements Preference.OnPreferenceClickListener {
    final Activity activity;

    CopyrightClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.about_copyright)
                .setMessage(R.string.about_copyright_message)
                .setPositiveButton(R.string.ok, null)
                .show();
        // Returning true marks the click as handled, so the preference's default click handling
        // does not run.
        return true;
    }
}
