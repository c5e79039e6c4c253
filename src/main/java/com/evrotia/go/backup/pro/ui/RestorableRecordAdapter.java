package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.AppEntry;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The list of a downloaded (online) record on the online restore screen: one group per kind of
 * data, every restorable item selectable, apps marked installed / not installed / updatable and
 * sortable by name or size (RestorableAppSortTask).
 */
public final class RestorableRecordAdapter extends RecordExpandableAdapter {

    public RestorableRecordAdapter(Context context, RestorableRecord record) {
        super(context, record);
    }

    /**
     * The record's groups by key; the lists are the record's own, so sorting them sorts the view.
     */
    final Map<String, List<BackupItem>> getDataStore() {
        Map<String, List<BackupItem>> store = new HashMap<String, List<BackupItem>>();
        if (getDataSource() != null) {
            String[] keys = getDataSource().getGroupKeys();
            if (keys != null) {
                for (String key : keys) {
                    store.put(key, (List<BackupItem>) getDataSource().getGroupItems(key));
                }
            }
        }
        return store;
    }

    /**
     * Compares the backed-up app with the one on the device.
     */
    final AppStatus getAppStatus(AppEntry entry) {
        AppInfo info = entry.getAppInfo();
        Map<String, PackageInfo> installed = BackupRecordManager.getInstance().getInstalledPackages();
        PackageInfo current = (installed != null && info != null) ? installed.get(info.packageName) : null;
        if (current == null) {
            return AppStatus.UNINSTALLED;
        }
        return current.versionCode < info.versionCode ? AppStatus.UPDATABLE : AppStatus.INSTALLED;
    }

    /**
     * The online sort types sort the two app groups in place on the adapter's pool.
     */
    @Override
    public final void startBackupTask(SortType type, DataCallback callback) {
        executeTask(new RestorableAppSortTask(this, type, callback));
    }

    @Override
    protected final boolean isItemSelectable(BackupItem item) {
        return item instanceof RestorableItem ? ((RestorableItem) item).isRestorable() : true;
    }

    @Override
    protected final void bindSummary1(View view, BackupItem item) {
        TextView summaryView = (TextView) view;
        if (item instanceof AppEntry) {
            AppStatus status = getAppStatus((AppEntry) item);
            int text = status == AppStatus.UNINSTALLED ? R.string.app_uninstalled
                    : status == AppStatus.UPDATABLE ? R.string.app_updatable : R.string.app_installed;
            summaryView.setText(text);
            summaryView.setVisibility(View.VISIBLE);
        } else {
            summaryView.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void bindTitleExtraInfo(View view, BackupItem item) {
        view.setVisibility(View.GONE);
    }

    @Override
    protected final void bindSummary2(View view, BackupItem item) {
        long size = getItemSpaceUsage(item);
        if (size > 0) {
            ((TextView) view).setText(FileUtils.formatSize(size));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void bindPrivateFlag(View view, BackupItem item) {
        view.setVisibility(View.GONE);
    }
}
