/*
 * Dialog click handler whose onClick has an empty body, so a click on its button runs no code
 * here.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class NoOpListener implements DialogInterface.OnClickListener {
    final BaseActivity activity;
    
    NoOpListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
}
