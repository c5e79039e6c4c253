/*
 * Builds a SubItemsAdapter from one app sub-group's items, so that dialog gets the shared row,
 * toggle and select-all behaviour.
 */
package com.evrotia.go.backup.pro;

import android.widget.CheckBox;

import com.evrotia.go.backup.pro.image.AppSubGroup;

/**
 * 应用子组（一个应用的多个备份选项）的选择列表.
 */
final class SubGroupAdapter extends SubItemsAdapter {
	SubGroupAdapter(CloudBackupSingleInfoActivity activity, AppSubGroup group, CheckBox allBox) {
		super(activity, group.getSubItems(), allBox);
	}
}
