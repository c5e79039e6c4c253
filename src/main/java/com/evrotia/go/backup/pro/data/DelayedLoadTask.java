/*
 * Writes the shared AppEntry's flags in place, and finish runs even when no update was attempted.
 */
package com.evrotia.go.backup.pro.data;

/** * Re-checks the entry's update state and finishes it after a short delay. */

final class DelayedLoadTask implements Runnable {

    final AppEntry manager;

    DelayedLoadTask(AppEntry manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {

        // An entry that is not yet ready is forced to need an update.
        if (!manager.ready) {
            manager.needsUpdate = true;
        }

        if (manager.needsUpdate && manager.enabled) {
            // The check's result becomes the new needsUpdate value; disabled entries skip the
            // check.
            manager.needsUpdate = AppEntry.checkAndUpdate(manager, manager.sourcePath,
                    manager.targetPath);
        }

        try {
            Thread.sleep(1500L);
        } catch (Exception e) {
        }

        manager.finish();
    }
}
