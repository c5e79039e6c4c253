package com.evrotia.go.backup.pro.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;

import java.util.List;

/**
 * The pictures of a backup record, as the record lists show them: one SingleFileItem per picture
 * folder, each holding that folder's pictures (read from the record database's mimetype 15
 * rows).
 */
public final class ImageGroup extends ChildRecord {

	private final Context context;

	/**
	 * backupPath is the record folder the picture files were backed up to.
	 */
	public ImageGroup(Context context, BackupDatabase database, String backupPath) {
		super(context, backupPath, RecordType.TYPE_USER_IMAGE);
		this.context = context;
		List<MediaItemInfo> images = MediaUtils.listBackupItems(database);
		List<String> folders = MediaUtils.listFolderNames(database);
		if (images == null || folders == null) {
			return;
		}
		for (String folder : folders) {
			List<MediaItemInfo> inFolder = MediaUtils.groupByFolder(folder, images).get(folder);
			if (inFolder == null || inFolder.isEmpty()) {
				continue;
			}
			SingleFileItem folderItem = new SingleFileItem(context, folder, RecordType.TYPE_USER_IMAGE);
			for (MediaItemInfo info : inFolder) {
				folderItem.addChild(new ImageRestoreEntry(context, backupPath, info));
			}
			addChild(folderItem);
		}
	}

	/** The number of pictures in all folders. */
	public int getFileCount() {
		int count = 0;
		for (RestorableItem folder : getChildItems()) {
			count += ((ChildRecord) folder).getChildItems().size();
		}
		return count;
	}

	/** Restores the selected pictures of every folder. */
	@Override
	public boolean processSelected(Context context, Object params, DataCallback listener) {
		boolean done = true;
		for (RestorableItem folder : getChildItems()) {
			done &= ((ChildRecord) folder).processSelected(context, params, listener);
		}
		return done;
	}

	@Override
	public String getDescription() {
		return context.getString(R.string.group_user_image);
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		return context.getResources().getDrawable(R.drawable.dic);
	}
}
