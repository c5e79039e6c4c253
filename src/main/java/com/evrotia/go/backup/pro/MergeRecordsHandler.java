/*
 * Runs UI work for the merge screen on the handler's thread, chosen by message code; unknown codes
 * are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 消息处理集线器
 */
final class MergeRecordsHandler extends Handler {
    final ShowMergeRecordsActivity activity;

    MergeRecordsHandler(ShowMergeRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4098 :
                ShowMergeRecordsActivity.refreshRecordList(activity);
                break;
            case 4099 :
                // msg.obj must be the Dialog to close, since it is cast without a check.
                activity.dismissDialog((Dialog)msg.obj);
                break;
            case 4101 :
                activity.updateMergeButton();
                break;
            case 4102 :
                // 没有可显示的记录时关闭界面
                if (activity.recordAdapter != null
                        && ((MergeRecordsAdapter)activity.recordAdapter).countItems() == 0) {
                    activity.finish();
                }
                break;
            // Refreshes the list, broadcasts the widget update action, then brings the merge
            // button and the select-all box in line with the current selection.
            case 4103 : {
                // A null recordAdapter skips only the refresh; the broadcast and the UI updates
                // still run.
                if (activity.recordAdapter != null) {
                    activity.recordAdapter.notifyDataSetChanged();
                }
                Intent intent = new Intent();
                intent.setAction("com.evrotia.APPWIDGET_UPDATE");
                activity.sendBroadcast(intent);
                activity.updateMergeButton();
                activity.syncSelectAllBox();
                break;
            }
            case 4105 :
                ShowMergeRecordsActivity.showPurchaseDialog(activity);
                break;
            default :
                break;
        }
    }

}
