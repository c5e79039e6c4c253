/*
 * Drives the backup selection list, where app entries are counted, labelled and made selectable
 * according to the current AppBackupType filter. Construction hands a SortAppsTask to executeTask,
 * which fills in missing app labels and then asks for a sort by name. setFilter handles filter
 * changes: it drops selections that the new filter leaves empty and redraws. isItemSelectable,
 * getItemSpaceUsage and the summary binders all read the same filter field, so selection, size and
 * text agree.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.image.AppSubGroup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.Iterator;
import java.util.List;

public final class BackupTypeAdapter extends RecordExpandableAdapter {
    /**
     * Record types that clearDefaultSelection unchecks inside the user data group.
     */
    private static final RecordType[] groupTypes = {
            RecordType.TYPE_USER_DICTIONARY,
            RecordType.TYPE_USER_CALENDAR,
            RecordType.TYPE_USER_BOOKMARK};
    /**
     * Null until setFilter is first called; every space usage query passes it straight to
     * AppBackupEntry.getSpaceUsage.
     */
    private AppBackupType filter;
    private boolean hasRoot;
    /**
     * Read by SortAppsTask to look up cached app labels, so it is assigned before that task is
     * queued in the constructor.
     */
    BackupRecordManager manager;

    public BackupTypeAdapter(Context context, BackupRecord record) {
        super(context, record);
        hasRoot = FileUtils.isSdCardAvailable(context);
        manager = BackupRecordManager.getInstance();
        executeTask(new SortAppsTask(this));
    }

	public final void clearDefaultSelection() {
		// The group is marked selected before the early return, so it stays selected even when its
		// item list is null or empty.
		setGroupSelected(indexOfGroup("group_user_data"), true);
		int i = 0;
		List userData = (List) getGroup(indexOfGroup("group_user_data"));
		if ((userData == null) || (userData.size() == 0)) {
			return;
		}
		int count = groupTypes.length;
		// Each pass over groupTypes rescans the whole list, so the work is the number of types
		// times the list size.
		while (i < count) {
			Iterator iterator = userData.iterator();
			while (true) {
				if (!iterator.hasNext()) {
					i++;
					break;
				}
				BackupItem item = (BackupItem) iterator.next();
				if (item.isSelected() && item.getType() == groupTypes[i]) {
					item.setSelected(false);
				}
			}
		}
	}

	@Override
	public final void bindGroupView(View view, int position) {
		super.bindGroupView(view, position);
		int appInstallCount = (getDataSource()).getAppNames().length;
		if (position >= 0 && position >= appInstallCount) {
		}
	}

    @Override
    protected final void bindTitleExtraInfo(View view, BackupItem item) {
        view.setVisibility(View.GONE);
    }

    public final void setFilter(AppBackupType f) {
        // Setting the same filter again returns without touching selections or redrawing.
        if (filter == f) {
            return;
        }
        filter = f;
        List<BackupItem> userApps = getUserAppList();
        if (!FileUtils.isEmpty(userApps)) {
            for (BackupItem item : userApps) {
                // Runs after the new filter is stored, so isItemSelectable judges each app by its
                // usage under that filter; for example, a data-only filter deselects apps with
                // zero data usage.
                if (!isItemSelectable(item) && item.isSelected()) {
                    item.setSelected(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected final boolean isItemSelectable(BackupItem item) {
        // Non-app items stay selectable whatever the filter is.
        if (!(item instanceof AppBackupEntry)) {
            return true;
        }
        return ((AppBackupEntry) item).getSpaceUsage(filter) > 0;
    }

    @Override
    protected final long getItemSpaceUsage(BackupItem item) {
        if (item instanceof AppBackupEntry) {
            return ((AppBackupEntry) item).getSpaceUsage(filter);
        }
        return super.getItemSpaceUsage(item);
    }

    @Override
    protected final void bindSummary1(View view, BackupItem item) {
        TextView summary1 = (TextView) view;
        if (item instanceof AppBackupEntry) {
            summary1.setVisibility(View.VISIBLE);
            // When the filter is null or any other value, the view is shown but its text is not
            // set here.
            if (filter == AppBackupType.APP_DATA) {
                summary1.setText(R.string.entry_state_app_and_data);
            } else if (filter == AppBackupType.APP) {
                summary1.setText(R.string.entry_state_only_app);
            } else if (filter == AppBackupType.DATA_ONLY) {
                if (((AppBackupEntry) item).getSpaceUsage(filter) <= 0) {
                    summary1.setText(R.string.no_app_data_to_backup);
                } else {
                    summary1.setText(R.string.entry_state_only_app_data);
                }
            }
        } else if (item instanceof AppSubGroup) {
            // Shows sub-group progress as done over total wrapped in parentheses, built from the
            // progress_detail and parenthesized_msg strings.
            int total = ((AppSubGroup) item).getTotal();
            int done = ((AppSubGroup) item).getDone();
            summary1.setVisibility(View.VISIBLE);
            String progDetail = getContext().getString(R.string.progress_detail, new Object[]{
                    Integer.valueOf(done), Integer.valueOf(total)});
            summary1.setText(getContext().getString(R.string.parenthesized_msg,
                    new Object[]{progDetail}));
        } else {
            summary1.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void bindSummary2(View view, BackupItem item) {
        if (item instanceof AppBackupEntry) {
            TextView summary2 = (TextView) view;
            summary2.setVisibility(View.VISIBLE);
            long space = ((AppBackupEntry) item).getSpaceUsage(filter);
            // Zero or negative usage falls through and hides the view, as do items that are not
            // app entries.
            if (space > 0) {
                summary2.setText(FileUtils.formatSize(space));
                return;
            }
        }
        view.setVisibility(View.GONE);
    }

    @Override
    protected final void bindPrivateFlag(View view, BackupItem item) {
        // Only protected app entries show the flag; every other item hides it.
        if (item instanceof AppBackupEntry && ((AppBackupEntry) item).isProtectedApp()) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
