/*
 * Closes the more menu when the Menu key is released and consumes that event. Every other key, and
 * the Menu key press, returns false so the event passes on.
 */
package com.evrotia.go.backup.pro;

import android.view.KeyEvent;
import android.view.View;

final class MenuKeyListener implements View.OnKeyListener {

    final MainActivity activity;

    MenuKeyListener(MainActivity activity) {
        this.activity = activity;
    }

    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_UP) {
            handled = true;
            activity.dismissMoreMenu();
        }
        return handled;
    }
}
