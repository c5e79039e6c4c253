/*
 * Builds the image category of the backup tree. The one-argument constructor asks MediaUtils for
 * every image folder and every image in the device media store, then creates one AppSubGroup per
 * folder and fills it with ImageEntry items for that folder's images. Selection state and counts
 * are not stored here. They are derived by walking the sub-groups from getSubItems, so setSelected
 * pushes the flag down and isSelected reads it back up. The byte-argument constructor loads
 * nothing and adds no sub-groups.
 */
package com.evrotia.go.backup.pro.image;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * <br>
 * 类描述:image分类(大分类 非条目),创建时加载媒体库中所有的相册及图片信息 <br>
 * 功能详细描述:
 * 
 */
public final class ImageCategory extends SpecialChildItem {
	/**
	 * 大分类是否选中 true:选中 false:未选中
	 */
	private boolean selected;
	private Context context = null;
	private RecordType type = RecordType.TYPE_USER_IMAGE;

	@Override
	public final int getSelectedCount() {
		int count = 0;
		List<StatefulBackupItem> subGroupList = this.getSubItems();
		int cnt = subGroupList.size();
		for (int i = 0; i < cnt; i++) {
			StatefulBackupItem subGroup = subGroupList.get(i);
			// A null sub-group counts as zero. Every other sub-group is cast to AppSubGroup, so
			// any other type throws ClassCastException.
			int a = (subGroup == null) ? 0 : ((AppSubGroup) subGroup).getSelectedCount();
			count += a;
		}
		return count;
	}

	@Override
	public final int getTotalCount() {
		int count = 0;
		List<StatefulBackupItem> subGroupList = this.getSubItems();
		int cnt = subGroupList.size();
		for (int i = 0; i < cnt; i++) {
			StatefulBackupItem subGroup = subGroupList.get(i);
			// Unlike getSelectedCount, each entry is cast and read with no null check.
			int b = ((AppSubGroup) subGroup).getTotalCount();
			count += b;
		}
		return count;
	}

	@Override
	public final long getSpaceUsage() {
		long spaceUsageTtl = 0;
		List<StatefulBackupItem> subGroupList = this.getSubItems();
		int cnt = subGroupList.size();
		for (int i = 0; i < cnt; i++) {
			StatefulBackupItem subGroup = subGroupList.get(i);
			long spaceUsage = subGroup.getSpaceUsage();
			spaceUsageTtl += spaceUsage;
		}
		return spaceUsageTtl;
	}

	public ImageCategory(Context context) {
		super(context);
		this.context = context;
		
		// Folders are the distinct parent directories of existing non-empty image files. Items
		// keep only files with a positive recorded size, ordered newest taken first.
		List<String> folders = MediaUtils.listImageFolders(this.context);
		List<MediaItemInfo> items = MediaUtils.listMediaImages(this.context);

		for (String key : folders) {
			//创建条目
			AppSubGroup subGroup = new AppSubGroup(this.context, key, this.type);

			//创建条目中的补份项
			Map<String, List<MediaItemInfo>> group = MediaUtils.groupByFolder(key, items);
			// groupByFolder always puts the key, so this is a list and never null. A folder with
			// three matching items yields three ImageEntry rows; a folder with none yields an
			// empty sub-group.
			List<MediaItemInfo> groups = group.get(key);
			List<ImageEntry> subItems = new ArrayList<ImageEntry>();
			for (MediaItemInfo item : groups) {
				ImageEntry subItem = new ImageEntry(this.context, item);
				subItems.add(subItem);
			}
			//添加条目中所有的补份项
			for (ImageEntry subItem : subItems) {
				subGroup.addItem(subItem);
			}
			this.addSubGroup(subGroup);
		}
	}

	/**
	 * The byte parameter is not read.
	 */
	public ImageCategory(Context context, byte loadAll) {
		super(context);
		this.context = context;
	}

	@Override
	public final RecordType getType() {
		return RecordType.TYPE_USER_IMAGE;
	}

	@Override
	public final String getDescription() {
		// Returns an empty string when no context was given.
		return context != null ? this.context.getString(R.string.image) : "";
	}

	@Override
	public final boolean isSelected() {
		// 通过遍历子数据的selected来判断
		boolean allSelected = true;
		// Any unselected child flips the result to false. With no children the result stays true.
		List<StatefulBackupItem> subItems = this.getSubItems();
		int size = subItems.size();
		for (int i = 0; i < size; i++) {
			StatefulBackupItem subItem = subItems.get(i);
			if (!subItem.isSelected()) {
				allSelected = false;
			} else {
				continue;
			}
		}
		return allSelected;
	}

	@Override
	public final void setSelected(boolean select) {
		// The field is written here but isSelected ignores it and asks the children instead.
		selected = select;
		List<StatefulBackupItem> subItems = this.getSubItems();
		int size = subItems.size();
		for (int i = 0; i < size; i++) {
			StatefulBackupItem subItem = subItems.get(i);
			subItem.setSelected(selected);
		}
	}
}
