package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.cache.CacheInfo;
import com.evrotia.go.backup.pro.cache.CacheManager;

import java.util.ArrayList;

/**
 * Runs on its own thread after "clear cache": deletes the listed apps' caches, then scans again.
 */
final class DeleteClickListener implements Runnable {
    final ClearDataActivity activity;

    DeleteClickListener(ClearDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CacheManager.clearCache(activity.getApplicationContext(), new ArrayList<CacheInfo>(activity.records));
        activity.loadCacheData();
    }
}
