package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.evrotia.go.backup.ex.R;

public class BackupAboutActivity extends PreferenceActivity {
    private Preference versionPreference;
    private Preference ratePreference;
    private Preference copyrightPreference;
    /**
     * Created once per activity instance and reused by each onStart/onStop registration pair.
     */
    private BroadcastReceiver updateReceiver = new UpdateBroadcastReceiver(BackupAboutActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.go_backup_about_preference);

        // 当前版本
        versionPreference = findPreference(getString(R.string.key_version_info));
        // findPreference returns null when the XML has no entry with that key, so each entry is
        // wired only if present.
        if (versionPreference != null) {
            try {
                // Flags 0 asks for no extra package data; if the lookup fails the summary stays
                // unset but the click listener is still attached.
                PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
                versionPreference.setSummary(pi.versionName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            versionPreference.setOnPreferenceClickListener(new CheckUpdatePreferenceListener(BackupAboutActivity.this));
        }

        // 打分
        ratePreference = findPreference(getString(R.string.key_soft_rate));
        if (ratePreference != null) {
            ratePreference.setOnPreferenceClickListener(new SoftRateClickListener(BackupAboutActivity.this));
        }

        // 版权
        copyrightPreference = findPreference(getString(R.string.key_copyright_info));
        if (copyrightPreference != null) {
            copyrightPreference.setOnPreferenceClickListener(new CopyrightClickListener(BackupAboutActivity.this));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.evrotia.go.backup.action.new_update");
        filter.addAction("com.evrotia.go.backup.action.force_update");
        filter.addAction("com.evrotia.go.backup.action.show_update_tip");
        registerReceiver(updateReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the failure is caught and printed rather than crashing onStop.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
