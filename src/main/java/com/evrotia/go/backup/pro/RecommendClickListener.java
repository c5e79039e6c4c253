/*
 * Opens RecommendGoToolsActivity. If the tools red point is still visible, it also hides the point
 * and stores false under the gotools new-point key.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class RecommendClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    RecommendClickListener(MainActivity md) {
        activity = md;
    }

    public void onClick(View view) {
        Intent intent = new Intent(activity, RecommendGoToolsActivity.class);
        activity.startActivity(intent);
        // The point is hidden and its preference cleared only while it is visible.
        if (activity.gotoolsRedPoint != null && activity.gotoolsRedPoint.getVisibility() == View.VISIBLE)
        {
            activity.gotoolsRedPoint.setVisibility(View.GONE);
            // The flag lives in the no-ad preferences file, not the activity's prefs field, so
            // reads of it must use that same file.
            activity.getSharedPreferences("sharedpreference_noad_name", Context.MODE_PRIVATE).edit()
                    .putBoolean("sharedpreference_gotools_newpoint", false).commit();
        }
    }
}
