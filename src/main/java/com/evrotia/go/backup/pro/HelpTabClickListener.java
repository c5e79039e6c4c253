/*
 * Opens BackupHelpActivity and passes 1 in the extra_tab_id extra for that screen to read as its
 * tab id.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

final class HelpTabClickListener implements View.OnClickListener {

    final MainActivity activity;

    HelpTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(activity, BackupHelpActivity.class);
        intent.putExtra("extra_tab_id", 1);
        activity.startActivity(intent);
    }
}
