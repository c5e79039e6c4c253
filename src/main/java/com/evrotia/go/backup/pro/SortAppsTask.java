/*
 * Sorts the adapter's items on a worker thread, by name or by first install time, while a progress
 * dialog is shown. Once the list is redrawn and the dialog dismissed, it sets a finished flag.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.CollatorNameComparator;
import com.evrotia.go.backup.pro.data.FirstInstallTimeComparator;
import com.evrotia.go.backup.pro.data.SortType;

import java.util.Collections;

final class SortAppsTask extends AsyncTask<Object, Object, Object> {

    /**
     * 页面引用
     */
    final FreezeAppActivity activity;

    /**
     * Context对象
     */
    private Activity parentActivity;

    /**
     * 进度条
     */
    private ProgressDialog progressDialog;

    /**
     * 待排序的应用列表
     */
    private FreezeAppListAdapter apps;

    /**
     * 是否已结束
     */
    private boolean finished;

    public SortAppsTask(FreezeAppActivity activity, //
            Activity parentActivity, FreezeAppListAdapter apps) {
        this.finished = false;
        this.activity = activity;
        this.parentActivity = parentActivity;
        this.apps = apps;
    }

    /**
     * @return finished, 见{@link #finished}
     */
    public final boolean isFinished() {
        return finished;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // params[0] must be a SortType, or the cast throws ClassCastException. A null or any
        // SortType other than the two handled leaves the order unchanged.
        SortType sortType = (SortType) params[0];
        if (sortType == SortType.SORT_BY_APP_NAME) {
            Collections.sort(apps.getItems(), new CollatorNameComparator());
        } else if (sortType == SortType.SORT_BY_APP_INSTALL_TIME) {
            Collections.sort(apps.getItems(), new FirstInstallTimeComparator());
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object result) {
        apps.notifyDataSetChanged();
        progressDialog.dismiss();
        // Set only after the redraw and the dialog dismissal. isFinished therefore stays false
        // while the task runs and for a cancelled task, since onPostExecute is not called after
        // cancellation.
        this.finished = true;
    }

    @Override
    protected final void onPreExecute() {
        // Created here, so progressDialog is non-null only from onPreExecute on; onPostExecute
        // relies on that when dismissing it.
        progressDialog = BaseActivity.createProgressDialog(parentActivity, false);
        progressDialog.setMessage(activity.getString(R.string.msg_sorting));
        progressDialog.show();
    }
}
