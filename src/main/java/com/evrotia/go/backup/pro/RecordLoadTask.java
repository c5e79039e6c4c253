/*
 * Builds the restorable record for a downloaded backup database and hands it to the UI thread. It
 * creates a record rooted at the database file's parent directory and loads its backup
 * description. Each backup group's entry is sorted into one of five named groups. Four of those
 * groups are then sorted, and the record is posted with 4107. If the description cannot be loaded,
 * it posts a failure toast and finishes the activity instead.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordComparator;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupGroup;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;

final class RecordLoadTask implements Runnable {
  final CloudBackupManagerActivity activity;
  final File file;

  RecordLoadTask(CloudBackupManagerActivity activity, File file) {
    this.activity = activity;
    this.file = file;
  }

  @Override
  public final void run() {
    // The record's location is the directory holding the database file, not the file itself.
    activity.currentRecord = new RestorableRecord(activity, file.getParent());
    activity.currentItem = activity.currentRecord.loadBackupInfo(activity);
    if (activity.currentItem == null) {
      Message
          .obtain(activity.handler, 4100,
              activity.getString(R.string.tip_failed_to_get_cloud_backup_info)).sendToTarget();
      activity.finish();
      return;
    }
    List<BackupGroup> groups = activity.currentItem.getGroups();
    // With no groups, the empty record is still posted with 4107 rather than treated as a failure.
    if (FileUtils.isEmpty(groups)) {
      Message.obtain(activity.handler, 4107,
          activity.currentRecord).sendToTarget();
    } else {
      for (BackupGroup group : groups) {
        RestorableItem restorableItem =
            activity.createRestoreEntry(group, file);
        // Groups that createRestoreEntry cannot turn into an entry are skipped.
        if (restorableItem == null) {
          continue;
        }
        // App entries go to the system or user app groups. Settings such as wallpaper, ringtone,
        // launcher data and Wi-Fi go to system data. Personal data such as contacts, messages and
        // calendar go to user data, and images go to their own group. Any other type is dropped.
        switch (restorableItem.getType()) {
          case TYPE_SYSTEM_APP:
            activity.currentRecord.addItem("group_system_app", restorableItem);
            break;
          case TYPE_USER_APP:
            activity.currentRecord.addItem("group_user_app", restorableItem);
            break;
          case TYPE_SYSTEM_LAUNCHER_DATA:
          case TYPE_SYSTEM_RINGTONE:
          case TYPE_SYSTEM_WALLPAPER:
          case TYPE_SYSTEM_WIFI:
            activity.currentRecord.addItem("group_system_data", restorableItem);
            break;
          case TYPE_USER_BOOKMARK:
          case TYPE_USER_CALENDAR:
          case TYPE_USER_CALL_HISTORY:
          case TYPE_USER_CONTACTS:
          case TYPE_USER_DICTIONARY:
          case TYPE_USER_GOLAUNCHER_SETTING:
          case TYPE_USER_MMS:
          case TYPE_USER_SMS:
            activity.currentRecord.addItem("group_user_data", restorableItem);
            break;
          case TYPE_USER_IMAGE:
            activity.currentRecord.addItem("group_user_image", restorableItem);
            break;
          default:
            break;
        }
      }
      // One comparator sorts the user data, system data, user app and system app groups. The image
      // group keeps the order its entries were added, and empty or missing groups are left
      // unsorted.
      RecordComparator comparator =
          new RecordComparator();
      List userData =
          activity.currentRecord.getGroupItems("group_user_data");
      if (!FileUtils.isEmpty(userData)) {
        Collections.sort(userData, comparator);
      }
      List systemData =
          activity.currentRecord.getGroupItems("group_system_data");
      if (!FileUtils.isEmpty(systemData)) {
        Collections.sort(systemData, comparator);
      }
      List userApp =
          activity.currentRecord.getGroupItems("group_user_app");
      if (!FileUtils.isEmpty(userApp)) {
        Collections.sort(userApp, comparator);
      }
      List systemApp =
          activity.currentRecord.getGroupItems("group_system_app");
      if (!FileUtils.isEmpty(systemApp)) {
        Collections.sort(systemApp, comparator);
      }
      Message.obtain(activity.handler, 4107,
          activity.currentRecord).sendToTarget();
    }
  }
}
