/*
 * Closes the tutorial with finish() alone and sets no result, unlike the spotlight tap, which
 * returns one.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * 关闭页响应
 */
final class TutorialCloseListener implements View.OnClickListener {
    final TutorialActivity activity;

    TutorialCloseListener(TutorialActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
