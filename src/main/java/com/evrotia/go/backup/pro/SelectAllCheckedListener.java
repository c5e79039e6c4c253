/*
 * Turns ClearDataActivity's scan messages into screen state by writing straight into the
 * activity's records, totalSize and views. Once the activity is finishing, it ignores every
 * message. The records list it sets is what SummaryAdapter reads for its rows. totalSize is
 * rebuilt from nothing on each result.
 */
package com.evrotia.go.backup.pro;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.cache.AppUtils;
import com.evrotia.go.backup.pro.cache.CacheInfo;

import java.util.ArrayList;

/**
 * The cache screen's handler: msg 0 means a new scan starts (the loading dialog shows), msg 1
 * brings the scanned list, which fills the list and the header or shows the "no cache" text.
 */
final class SelectAllCheckedListener extends Handler {
    final ClearDataActivity activity;

    SelectAllCheckedListener(ClearDataActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Messages that arrive after finish() are dropped, so a late scan result never touches the
        // views of a closing screen.
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
        case 0:
            activity.showLoadingDialog();
            break;
        case 1:
            // obj must be an ArrayList of CacheInfo or null; anything else fails this cast.
            ArrayList<CacheInfo> list = (ArrayList<CacheInfo>) msg.obj;
            activity.dismissDialog(activity.loadingDialog);
            // Null and empty both lead to the no-cache state. records becomes an empty list rather
            // than null, so the adapter reports zero rows.
            if (list == null || list.isEmpty()) {
                activity.records = new ArrayList<CacheInfo>();
                activity.listParentView.setVisibility(View.GONE);
                activity.noCacheView.setVisibility(View.VISIBLE);
                activity.introNumView.setText(activity.getString(R.string.introduction_num) + 0);
                activity.introSizeView.setText(activity.getString(R.string.introduction_size)
                        + AppUtils.formatSize(activity, 0));
            } else {
                activity.setRecords(list);
                // Reset before summing, or a second scan would add onto the previous total. Null
                // entries add nothing but are still counted by list.size() below: sizes 100 and
                // 250 plus one null give totalSize 350 and a count of 3.
                activity.totalSize = 0;
                for (CacheInfo ci : list) {
                    if (ci != null) {
                        activity.totalSize += ci.cacheSize;
                    }
                }
                activity.introNumView.setText(activity.getString(R.string.introduction_num) + list.size());
                activity.introSizeView.setText(activity.getString(R.string.introduction_size)
                        + AppUtils.formatSize(activity, activity.totalSize));
                activity.listParentView.setVisibility(View.VISIBLE);
                activity.noCacheView.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }
}
