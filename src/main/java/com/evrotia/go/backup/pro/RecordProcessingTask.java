/*
 * Processes the activity's auto backup records with a progress dialog. onPreExecute fetches the
 * records on the UI thread and shows a dialog sized to their count. doInBackground calls process
 * on each record in the background and publishes a 1-based count after each one. onPostExecute
 * clears the list, dismisses the dialog and refreshes the main frames.
 */
package com.evrotia.go.backup.pro;

import android.os.AsyncTask;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.RestorableRecord;

import java.util.List;

final class RecordProcessingTask extends AsyncTask {
    final MainActivity activity;
    List<BackupRecord> records = null;

    RecordProcessingTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        if (FileUtils.isEmpty(records)) {
            return false;
        }
        int size = records.size();
        for (int i = 0; i < size; i++) {
            // Each record must be a RestorableRecord, or the cast throws.
            RestorableRecord item = (RestorableRecord) records.get(i);
            item.process();
            publishProgress(new Integer[]{i + 1});
        }
        return true;
    }

    @Override
    protected final void onPostExecute(Object result) {
        records.clear();
        activity.dismissDialog(activity.updateProgressDialog);
        activity.refreshFunctionFrames();
    }

    @Override
    protected final void onPreExecute() {
        records = activity.backupModel.getAutoRecords();
        activity.showUpgradeProgressDialog(records.size());
    }

    @Override
    protected final void onProgressUpdate(Object[] values) {
        Integer[] progress = (Integer[]) values;
        activity.updateUpgradeProgress(progress[0]);
    }
}
