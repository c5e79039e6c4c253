/*
 * Merges one source record's MMS folder into the owning MmsBackupTask's shared files map, adding
 * each file under its MD5 hex only if that hash is new. Every call counts itself through the
 * owner's static count. The call whose count equals the number of the owner's merge tasks copies
 * every collected file into the target record's dated "MMS_Backup" folder, then resets count and
 * clears the map.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.MmsRestoreEntry;

import java.io.File;
import java.util.List;

final class MmsCopyTask extends MergeTask {
	final MmsBackupTask owner;

	public MmsCopyTask(MmsBackupTask owner, RestorableRecord targetRecord,
			RestorableRecord sourceRecord, DataCallback callback) {

		super(targetRecord, sourceRecord, callback);
		this.owner = owner;
	}

	@Override
	public int getWeight() {
		return 10;
	}

	@Override
	public boolean restore() {
		if (targetRecord == null) {
			return false;
		}

		if (sourceRecord == null) {
			return false;
		}

		// owner.mergeTasks.size() sets which call performs the copy.
		if (owner.mergeTasks == null) {
			return false;
		}

		// Taken before the loop; the copy happens only on the call where count reaches this value.
		int size = owner.mergeTasks.size();
		List<RestorableItem> items = sourceRecord.getItems(RecordType.TYPE_USER_MMS);

		String path = null;
		if (items == null || items.size() <= 0 || !items.get(0).isSelected()) {
			return false;
		}

		MmsRestoreEntry mmsEntry = (MmsRestoreEntry) items.get(0);
		path = sourceRecord.getPath() + mmsEntry.folderName;

		File file = new File(path);
		if (!file.exists()) {
			return false;
		}

		File[] files = file.listFiles();
		int len = files.length;
		for (int i = 0; i < len; i++) {
			String md5 = FileHasher.computeMd5Hex(files[i]);
			// Across records the first file seen with a given content is kept, and later
			// duplicates are skipped.
			File temp = owner.files.get(md5);
			if (temp == null) {
				owner.files.put(md5, files[i]);
				owner.fileNames.add(md5);
			}
		}
		// For example, with 3 merge tasks count starts at 1, so the first two calls only collect
		// and raise count to 2 and then 3. The third call sees 3 == 3 and copies.
		if (owner.count == size) {
			File dest = null;
			String mmsDir = null;
			mmsDir = targetRecord.getPath() + FileUtils.getDatePrefix(targetRecord.getDate())
					+ "MMS_Backup";
			File destFile = new File(mmsDir);
			if (!destFile.exists()) {
				FileUtils.ensureDirectory(mmsDir);
			}
			len = owner.files.size();
			// When the map and the list differ in size, nothing is copied and the code falls
			// through to the increment.
			if (len == owner.fileNames.size()) {
				for (int i = 0; i < len; i++) {
					File source = null;
					source = owner.files.get(owner.fileNames.get(i));
					// Each copy keeps the source file's own name inside the target folder.
					dest = new File(mmsDir + "/" + source.getName());
					FileUtils.copyFile(source.getAbsolutePath(), dest.getAbsolutePath());
				}
				owner.count = 1;
				owner.files.clear();
				return true;//now complete
			}
		}
		owner.count++;
		return true;
	}
}
