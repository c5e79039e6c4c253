/*
 * A SubItemsAdapter over the child items of one cloud folder; a null folder passes a null list to
 * the superclass, and the superclass decides what that shows.
 */
package com.evrotia.go.backup.pro;

import android.widget.CheckBox;

import com.evrotia.go.backup.pro.image.SingleFileItem;
import com.evrotia.go.backup.pro.model.BackupDatabase;

/**
 * 云上一个文件夹中的文件的选择列表.
 */
final class FolderAdapter extends SubItemsAdapter {
	FolderAdapter(CloudBackupSingleInfoActivity activity, SingleFileItem folder, CheckBox allBox,
			BackupDatabase iconStore) {
		super(activity, folder != null ? folder.getChildItems() : null, allBox);
	}
}
