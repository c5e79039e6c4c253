/*
 * Runnable that holds the activity so the root tab prompt can be removed later; GONE also frees
 * the prompt's layout space.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class HideViewRunnable implements Runnable {
    
    final MainActivity activity;

    HideViewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Hides the root tab prompt.
        activity.rootTabPrompt.setVisibility(View.GONE);
    }
}
