/*
 * Handles a click on the no-ad button by flipping a stored preference flag. NoAdActivity is opened
 * only when the flag was true. The ad views are hidden after a half-second delay in every case.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.evrotia.go.backup.pro.admob.NoAdActivity;

final class NoAdClickListener implements View.OnClickListener {
    /**
     * 外部类：备份进度页面
     */
    final BackupProcessActivity activity;

    /**
     * <br>功能简述:构造方法
     * @param backupProcessActivity 备份页面
     */
    NoAdClickListener(final BackupProcessActivity backupProcessActivity) {
        this.activity = backupProcessActivity;
    }

    @Override
    public final void onClick(final View v) {
        SharedPreferences sharedPref = activity.getSharedPreferences("sharedpreference_noad_name", Context.MODE_PRIVATE);
        // The flag defaults to true when unset. The first click opens NoAdActivity and stores
        // false, the next one skips it and stores true, and so on alternately.
        boolean isShow = sharedPref.getBoolean("sharedpreference_noad_is_show_key", true);

        if (isShow) {
            Intent alterN = new Intent(activity, NoAdActivity.class);
            activity.startActivity(alterN);
        }

        sharedPref.edit().putBoolean(
                "sharedpreference_noad_is_show_key", !isShow).commit();

        // 广告移除
        activity.adView.postDelayed(new HideAdViewsRunnable(this), 500L);
    }
}
