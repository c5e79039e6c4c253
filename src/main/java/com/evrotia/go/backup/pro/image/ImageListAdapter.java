/*
 * Feeds a list view with the image entries of one album sub-group. Row building is left to
 * BaseMediaAdapter; this class adds thumbnail decoding and an option to hide each row's check box.
 * Items are the AppSubGroup's sub-item list captured at construction. For any other group type the
 * list stays null and getCount reports zero.
 */
package com.evrotia.go.backup.pro.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;

import java.util.List;

/**
 * A adapter of image item 适配器
 */
public final class ImageListAdapter extends BaseMediaAdapter {

	List<StatefulBackupItem> items;
	private boolean hideCheckBox;

	public ImageListAdapter(Context context, BackupItem subGroup, CheckBox parentCheckBox,
			ListView listView, Bitmap defaultBitmap, boolean hideCheckBox) {
		super(context, subGroup, parentCheckBox, listView, defaultBitmap);

		// Only an AppSubGroup supplies rows; otherwise items stays null.
		if (subGroup instanceof AppSubGroup) {
			items = ((AppSubGroup) subGroup).getSubItems();
		}
		this.hideCheckBox = hideCheckBox;
	}

	@Override
	public Object getItem(int index) {
		// The list view asks only for indices below getCount, so a null list is never reached
		// through it.
		return items.get(index);
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Bitmap loadBitmap(String path) {
		// Returns an at most 80-pixel square crop, or null when the path is null or missing.
		Bitmap bitmap = MediaUtils.decodeThumbnail(path);
		return bitmap;
	}

	@Override
	public BackupItem getItemData(int position) {
		return (BackupItem) getItem(position);
	}

	@Override
	public MediaItemInfo getItemInfo(int position) {
		// Each row must be an ImageEntry, or the cast throws.
		return ((ImageEntry) getItem(position)).getInfo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view;

		if (hideCheckBox) {
			view = super.getView(position, convertView, parent);
		} else {
			view = super.getView(position, convertView, parent);
		}

		// The base class stores an ItemViewHolder as the row's tag. GONE also removes the check
		// box from the row layout, not just from view.
		if (hideCheckBox) {
			if (view != null) {
				ItemViewHolder holder = (ItemViewHolder) view.getTag();
				if (null != holder && null != holder.checkBox) {
					holder.checkBox.setVisibility(View.GONE);
				}
			}
		}

		return view;
	}
}
