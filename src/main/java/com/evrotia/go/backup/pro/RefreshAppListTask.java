/*
 * Reloads the freeze screen's app list in the background behind a progress dialog that can be
 * cancelled. It then shows the list sorted by the current sort type, or closes the screen when the
 * list is empty.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.evrotia.go.backup.ex.R;

final class RefreshAppListTask extends AsyncTask<Object, Object, Object> {

    final FreezeAppActivity activity;
    
    private Activity parentActivity;

    private ProgressDialog progressDialog;

    public RefreshAppListTask(FreezeAppActivity activity, Activity parentActivity) {
        this.activity = activity;
        this.parentActivity = parentActivity;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Runs on a worker thread. loadItems fills the adapter, but the list is told to redraw
        // only in onPostExecute on the UI thread.
        activity.adapter.loadItems();
        return null;
    }
    
    @Override
    protected final void onCancelled() {
        // Reached instead of onPostExecute after RefreshCancelListener calls cancel(false), so a
        // cancelled refresh closes the screen rather than showing the list.
        activity.finish();
    }

    @Override
    protected final void onPostExecute(Object result) {

        activity.adapter.notifyDataSetChanged();
        activity.dismissDialog(progressDialog);
        if (activity.adapter == null || activity.adapter.isEmpty()) {
            activity.listView.setVisibility(View.GONE);
            activity.finish();
        } else {
            activity.listView.setVisibility(View.VISIBLE);
            activity.applySortType(activity.sortType);
        }
        activity.onItemsRefreshed();
    }

    @Override
    protected final void onPreExecute() {
        progressDialog = activity.newProgressDialog();
        progressDialog.setMessage(activity.getString(R.string.msg_refresh_app_list));
        progressDialog.setOnCancelListener(new RefreshCancelListener(this));
        activity.showDialog(progressDialog);
    }
}
