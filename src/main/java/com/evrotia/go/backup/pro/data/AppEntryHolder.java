package com.evrotia.go.backup.pro.data;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The user apps of a new backup; group() fills in the sizes of the apps that do not have them yet
 * on a worker thread and waits for it, so that lists and sorts by size see real values.
 */
public final class AppEntryHolder {
    final List<? extends BackupItem> entries;
    private final Context context;

    public AppEntryHolder(Context context, List<BackupItem> entries) {
        this.context = context;
        this.entries = entries;
    }

    public void group() {
        if (entries == null || entries.isEmpty()) {
            return;
        }
        CountDownLatch latch = new CountDownLatch(1);
        Thread worker = new Thread(new SizeInitTask(this, context, latch), "AppSizeInit");
        worker.start();
        try {
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
