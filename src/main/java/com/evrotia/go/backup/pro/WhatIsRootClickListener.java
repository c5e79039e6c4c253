package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evrotia.go.backup.ex.R;

/**
 * The "what is root" link of the root introduction and help screens: explains root in a dialog.
 */
final class WhatIsRootClickListener implements View.OnClickListener {
    final Context context;

    WhatIsRootClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(context).setTitle(R.string.what_is_root)
                .setMessage(R.string.what_is_root_message).setPositiveButton(R.string.ok, null).show();
    }
}
