package com.evrotia.go.backup.pro;

final class HideViewRunnable implements Runnable {
    
    final MainActivity activity;

    HideViewRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // 8 is View.GONE; hides the root tab prompt.
        activity.rootTabPrompt.setVisibility(8);
    }
}
