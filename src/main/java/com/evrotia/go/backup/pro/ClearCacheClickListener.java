package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * The main screen's clear-cache tile: opens the cache cleaning screen.
 */
final class ClearCacheClickListener implements View.OnClickListener {
    final MainActivity activity;

    ClearCacheClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.openClearData();
    }
}
