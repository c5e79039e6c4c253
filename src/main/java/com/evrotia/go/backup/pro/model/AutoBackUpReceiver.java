package com.evrotia.go.backup.pro.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives "flag_send_msg_to_autotobackupservice_startbackup" (sent by the record manager some
 * time after new apps were installed) and starts their backup. The extra
 * "flag_auto_back_up_packname" holds one element: the list of the new packages.
 */
final class AutoBackUpReceiver extends BroadcastReceiver {
    final AutoBackUpService service;

    AutoBackUpReceiver(AutoBackUpService service) {
        this.service = service;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return;
        }
        Object extra = intent.getExtras().get("flag_auto_back_up_packname");
        if (!(extra instanceof List) || ((List<?>) extra).isEmpty()) {
            return;
        }
        Object packages = ((List<?>) extra).get(0);
        if (!(packages instanceof List)) {
            return;
        }
        service.packages = new ArrayList<PackageInfo>((List<PackageInfo>) packages);
        AutoBackUpService.startAutoBackup(service, context);
    }
}
