package com.evrotia.go.backup.pro;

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
        // 0 and 8 are View.VISIBLE and View.GONE. The point is hidden and its preference cleared
        // only while it is visible.
        if (activity.gotoolsRedPoint != null && activity.gotoolsRedPoint.getVisibility() == 0)
        {
            activity.gotoolsRedPoint.setVisibility(8);
            activity.getSharedPreferences("sharedpreference_noad_name", 0).edit()
                    .putBoolean("sharedpreference_gotools_newpoint", false).commit();
        }
    }
}
