package com.evrotia.go.backup.pro.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * A backup item made of sub-groups (ImageCategory holds one AppSubGroup per picture folder).
 * Backing it up backs up the selected sub-groups one after the other on a worker thread; the
 * progress of each goes to the listener and the end comes as onFlagged.
 */
public abstract class SpecialChildItem extends StatefulBackupItem {

	private final List<StatefulBackupItem> subItems = new ArrayList<StatefulBackupItem>();

	private final Context appContext;

	public SpecialChildItem(Context context) {
		this.appContext = context;
		this.mMimeType = 15;
	}

	public List<StatefulBackupItem> getSubItems() {
		return subItems;
	}

	public void addSubGroup(StatefulBackupItem subGroup) {
		if (subGroup != null) {
			subItems.add(subGroup);
		}
	}

	/** Number of selected leaves (pictures). */
	public abstract int getSelectedCount();

	/** Number of leaves (pictures). */
	public abstract int getTotalCount();

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		return context.getResources().getDrawable(R.drawable.icon_image);
	}

	@Override
	public int getEntryProgressWeight() {
		return Math.max(1, getSelectedCount() / 10);
	}

	@Override
	public boolean backup(final Context context, final Object params, final DataCallback listener) {
		if (context == null || listener == null || !(params instanceof BackupParams)) {
			return false;
		}
		setState(BackupState.BACKUPING);
		listener.onPair(null, null);
		new Thread("imageBackup") {
			@Override
			public void run() {
				boolean ok = true;
				int total = Math.max(1, getSelectedCount());
				int done = 0;
				for (StatefulBackupItem item : subItems) {
					if (!(item instanceof AppSubGroup) || item.getState() == BackupState.BACKUP_CANCELED) {
						continue;
					}
					AppSubGroup group = (AppSubGroup) item;
					if (group.getSelectedCount() == 0) {
						continue;
					}
					ok &= group.backupImages(context, (BackupParams) params, listener, SpecialChildItem.this, done, total);
					done += group.getSelectedCount();
				}
				setState(ok ? BackupState.BACKUP_SUCCESSFUL : BackupState.BACKUP_ERROR_OCCURRED);
				listener.onFlagged(ok, SpecialChildItem.this, null);
			}
		}.start();
		return true;
	}

	Context getContext() {
		return appContext;
	}
}
