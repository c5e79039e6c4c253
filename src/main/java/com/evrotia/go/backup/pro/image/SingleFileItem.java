/*
 * Represents one file as a restorable record. Its label is the file name taken from its path, and
 * its icon is the fixed dic drawable. Restoring is handed to its children: processSelected walks
 * getChildItems and calls processEntry on each selected child.
 */
package com.evrotia.go.backup.pro.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;

import java.io.File;

/**
 * 
 * <br>类描述:代表不可分割的单个文件条目
 * <br>功能详细描述:
 * 
 */
public final class SingleFileItem extends ChildRecord {
	private Context context = null;
	private String path = null;
	private RecordType type = null;

	public SingleFileItem(Context context, String path, RecordType type) {
		super(context, path, type);
		this.context = context;
		// The path is kept for getDescription.
		this.path = path;
		this.type = type;
	}

	@Override
	public final boolean processSelected(final Context context, final Object params,
			final DataCallback listener) {
		// Only selected children are processed. Each one is cast to ImageRestoreEntry, so every
		// child must be of that type or a ClassCastException is thrown.
		for (RestorableItem subItem : getChildItems()) {
			if (!subItem.isSelected()) {
				continue;
			} else {
				((ImageRestoreEntry) subItem).processEntry(context, params, listener);
			}
		}
		// Returns true whether or not any child was selected or processed.
		return true;
	}

	@Override
	public final String getDescription() {
		if (this.path == null) {
			return null;
		}

		// "/sdcard/DCIM/a.jpg" gives "a.jpg". A path with no separator is returned whole, because
		// lastIndexOf gives -1 and the substring starts at 0.
		return this.path.substring(this.path.lastIndexOf(File.separator) + 1);
	}

	@Override
	public final Drawable getIcon(Context context, IconCallback callback) {
		// The callback is not used; the icon is returned at once.
		Drawable iconDraw = context.getResources().getDrawable(R.drawable.dic);
		return iconDraw;
	}

	@Override
	public final boolean loadIcon(Context context) {
		// A null context returns false without touching loadingIcon.
		if (context != null) {
			// loadingIcon is raised during the lookup and cleared on both outcomes. setIcon stores
			// the drawable for later use.
			loadingIcon = true;
			Drawable iconDraw = context.getResources().getDrawable(R.drawable.dic);
			if (iconDraw != null) {
				setIcon(iconDraw);
				loadingIcon = false;
				return true;
			}

			loadingIcon = false;
			return false;
		} else {
			return false;
		}
	}
}
