/*
 * Supplies the freeze screen's list of apps. loadItems reads freezable or frozen package names,
 * depending on the mode, and rebuilds the list under the adapter's lock. It skips this app's own
 * package, entries that cannot be created and system apps. Rows then read items by position for
 * the title, the version summary and the icon. getSelectedItems collects the checked rows.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evrotia.go.backup.pro.appwidget.AppListProvider;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.IconSource;
import com.evrotia.go.backup.pro.ui.RecordAdapter;
import com.evrotia.go.backup.pro.ui.SelectableItem;

import java.util.ArrayList;
import java.util.List;

final class FreezeAppListAdapter extends RecordAdapter {
	final FreezeAppActivity activity;

	/**
	 * Null until the first loadItems. getCount, getItem and loadItems access it under the
	 * adapter's monitor.
	 */
	private List<FreezeAppItem> items;

	/**
	 * Chooses which provider list loadItems reads; any other value leaves the package names null
	 * and the list empty.
	 */
	private int mode;

	public FreezeAppListAdapter(FreezeAppActivity freezeAppActivity, Context context, int freezeMode) {
		super(context);

		activity = freezeAppActivity;
		mode = freezeMode;
	}

	@Override
	public int getCount() {
		int count = 0;

		synchronized (this) {
			if (!FileUtils.isEmpty(items)) {
				count = items.size();
			}
		}

		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;

		synchronized (this) {
			// getCount takes the same monitor again, which Java allows. A position out of range
			// returns null instead of throwing.
			if ((position >= 0) && (position < getCount())) {
				item = items.get(position);
			}
		}

		return item;
	}

	@Override
	public SelectableItem getEntry(int position) {
		return (SelectableItem) getItem(position);
	}

	public void loadItems() {
		final Context context = getContext();
		List<String> packageNames = null;
		// The package query runs before the lock is taken, so readers on other threads are not
		// blocked while it runs.
		if (mode == FreezeAppActivity.MODE_FREEZE) {
			packageNames = AppListProvider.getFreezableApps(getContext());
		} else if (mode == FreezeAppActivity.MODE_UNFREEZE) {
			packageNames = AppListProvider.getFrozenApps(getContext());
		}

		synchronized (this) {
			// The existing list is cleared in place, not replaced, so a reference already returned
			// by getItems sees the reload.
			if (!FileUtils.isEmpty(items)) {
				items.clear();
			}

			if (items == null) {
				items = new ArrayList<FreezeAppItem>();
			}

			// With no package names the list stays empty, and the return also leaves the
			// synchronized block.
			if (FileUtils.isEmpty(packageNames)) {
				return;
			}

			final BackupRecordManager manager = BackupRecordManager.getInstance();
			final String appPackageName = context.getPackageName();

			for (String packageName : packageNames) {
				// The app's own package is never offered for freezing.
				if (TextUtils.equals(packageName, appPackageName)) {
					continue;
				}

				final AppInfo appInfo = manager.createAppEntry(context, packageName);
				if (appInfo == null) {
					continue;
				}

				if (appInfo.isSystemApp()) {
					continue;
				}

				appInfo.appName = manager.getAppLabelCached(context, packageName);
				items.add(new FreezeAppItem(this, appInfo));
			}
		}
	}

	/**
	 * Passes the package's icon source, the default icon and the callback to the shared icon
	 * loader and returns its result; a position without an item returns null.
	 */
	@Override
	public Drawable loadIcon(int position, IconCallback callback) {
		Drawable icon = null;
		final AppInfo appInfo = (AppInfo) getItem(position);

		if (appInfo != null) {
			final IconSource iconSource = IconLoader.forPackage(appInfo.packageName);

			final Drawable defaultIcon = IconLoader.getDefaultIcon(getContext());
			icon = IconLoader.getInstance().getIconAsync(getContext(), iconSource, defaultIcon, callback);
		}

		return icon;
	}

	@Override
	public void bindTitle(View view, int position) {
		if (view instanceof TextView) {
			final AppInfo appInfo = (AppInfo) getItem(position);

			if (appInfo != null) {
				((TextView) view).setText(appInfo.appName);
			}
		}
	}

	@Override
	public void bindSummary(View view, int position) {
		if (view instanceof TextView) {
			final AppInfo appInfo = (AppInfo) getItem(position);

			if (appInfo != null) {
				((TextView) view).setTextColor(-7303024);
				((TextView) view).setText(appInfo.versionName);
			}
		}
	}

	/**
	 * Returns the live list, not a copy, so callers read it outside the adapter's lock.
	 */
	public List<FreezeAppItem> getItems() {
		return items;
	}

	public List<AppInfo> getSelectedItems() {
		final int count = getCount();

		List<AppInfo> selectedItems = new ArrayList<AppInfo>();
		for (int i = 0; i < count; i++) {
			if (isChecked(i)) {
				selectedItems.add((AppInfo) getItem(i));
			}
		}

		// An empty selection returns null, not an empty list, so callers must check for null.
		if (FileUtils.isEmpty(selectedItems)) {
			return null;
		} else {
			return selectedItems;
		}
	}

}
