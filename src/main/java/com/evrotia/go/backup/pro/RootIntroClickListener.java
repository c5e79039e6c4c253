/*
 * Click handler that opens RootIntroductionActivity with no extras. FreezeAppClickListener opens
 * the same screen for users without root.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

final class RootIntroClickListener implements View.OnClickListener {

    final MainActivity activity;

    RootIntroClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(activity, RootIntroductionActivity.class);
        activity.startActivity(intent);
    }
}
