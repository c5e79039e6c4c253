/*
 * Holds the picture entries of one folder and derives the group's state from them. Selection,
 * selected count and space use are computed from the children on each call, and setSelected pushes
 * one value to every child. backupImages walks the selected ImageEntry children, counts them in
 * done and reports progress across the whole category, which getDone reads back.
 */
package com.evrotia.go.backup.pro.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one folder, as a selectable group. getDone/getTotal tell how far its backup
 * has come.
 */
public final class AppSubGroup extends StatefulBackupItem {

	private final Context context;

	private final String folder;

	private final RecordType type;

	/**
	 * Null items are never added, and insertion order is the order backupImages copies in.
	 */
	private final List<StatefulBackupItem> subItems = new ArrayList<StatefulBackupItem>();

	/**
	 * Volatile, so a thread polling getDone sees the count that backupImages writes.
	 */
	private volatile int done;

	public AppSubGroup(Context context, String folder, RecordType type) {
		this.context = context;
		this.folder = folder;
		this.type = type;
		this.mMimeType = 15;
	}

	public void addItem(StatefulBackupItem item) {
		if (item != null) {
			subItems.add(item);
		}
	}

	public List<StatefulBackupItem> getSubItems() {
		return subItems;
	}

	public int getSelectedCount() {
		int count = 0;
		for (StatefulBackupItem item : subItems) {
			if (item.isSelected()) {
				count++;
			}
		}
		return count;
	}

	public int getTotalCount() {
		return subItems.size();
	}

	/** Pictures to back up (the selected ones). */
	public int getTotal() {
		return getSelectedCount();
	}

	/** Pictures backed up so far. */
	public int getDone() {
		return done;
	}

	@Override
	public boolean isSelected() {
		// Selected when at least one child is, so an empty group is never selected.
		return getSelectedCount() > 0;
	}

	@Override
	public void setSelected(boolean selected) {
		for (StatefulBackupItem item : subItems) {
			item.setSelected(selected);
		}
	}

	@Override
	public int getId() {
		// The id is the folder string's hash, so two groups of the same folder share an id; a null
		// folder gives 0.
		return folder != null ? folder.hashCode() : 0;
	}

	@Override
	public RecordType getType() {
		return type;
	}

	@Override
	public String getDescription() {
		return folder;
	}

	@Override
	public long getSpaceUsage() {
		// Sums only the selected children, so it follows getTotal rather than getTotalCount.
		long size = 0;
		for (StatefulBackupItem item : subItems) {
			if (item.isSelected()) {
				size += item.getSpaceUsage();
			}
		}
		return size;
	}

	@Override
	public boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		return context.getResources().getDrawable(R.drawable.icon_image);
	}

	/**
	 * Backs up the selected pictures; progress (of the whole category, from offset of total) goes
	 * to listener for owner. True when every picture was copied.
	 */
	boolean backupImages(Context context, BackupParams params, DataCallback listener,
			StatefulBackupItem owner, int offset, int total) {
		boolean ok = true;
		// Reset on each call, so getDone counts this run only.
		done = 0;
		for (StatefulBackupItem item : subItems) {
			// Selected children that are not ImageEntry are skipped and not counted in done.
			if (!item.isSelected() || !(item instanceof ImageEntry)) {
				continue;
			}
			// One failed copy makes the result false, but the later pictures are still tried.
			ok &= ((ImageEntry) item).backupImage(params);
			done++;
			// Example: offset 10, total 40 and the third picture here report 13 of 40 and a
			// fraction of 0.325.
			String detail = context.getString(R.string.progress_detail, offset + done, total);
			listener.onQuad(Float.valueOf((float) (offset + done) / total), owner, detail, null);
		}
		return ok;
	}
}
