package com.evrotia.go.backup.pro;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import com.evrotia.go.backup.ex.R;

/**
 * The "how to get root" link of the root introduction and help screens: explains it in a dialog.
 */
final class HowToGetRootClickListener implements View.OnClickListener {
    final Context context;

    HowToGetRootClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        new AlertDialog.Builder(context).setTitle(R.string.how_to_get_root)
                .setMessage(R.string.how_to_get_root_message).setPositiveButton(R.string.ok, null).show();
    }
}
