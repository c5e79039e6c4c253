/*
 * Ends the tutorial when the highlighted spot is tapped, returning RESULT_OK with
 * key_spotlight_click set to true, which sets this exit apart from a plain close.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.content.Intent;

import com.evrotia.go.backup.pro.selfdef.ui.HighlightClickListener;

/**
 * 备份点亮点击响应
 */
final class SpotlightClickListener implements HighlightClickListener {
    final TutorialActivity activity;

    SpotlightClickListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onHighlightClick() {
        Intent intent = new Intent();
        intent.putExtra("key_spotlight_click", true);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

}
