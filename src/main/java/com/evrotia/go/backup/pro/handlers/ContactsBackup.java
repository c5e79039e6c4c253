/*
 * Merges contacts from other backup records into the current record's encrypted contacts file and
 * registers that file in the recent-backup store. prepare fills the shared contacts set from the
 * current record, or starts an empty set, and finds the newest date among queued source records.
 * shouldMerge accepts only records whose contacts file hash is new, and createTask binds each
 * accepted record to a ContactsMergeTask on this instance. onMergeFinished exports the set,
 * encrypts it over the contacts file, inserts a row with the file and photo-folder sizes, trims
 * old rows and clears the set.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileCrypto;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.contacts.ContactEntry;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 
 * <br>类描述:备份,恢复联系人
 * <br>功能详细描述: Backup contacts
 */
	public final class ContactsBackup extends BackupItem {

	private RecentBackupStore backupManager = null;

	/**
	 * Shared contact set; not null after prepare, and cleared at the end of onMergeFinished.
	 */
	Set<ContactEntry> contacts;

	private File contactsFile;

	/**
	 * Newest date among queued source records, found in prepare.
	 */
	Date latestDate;

	private Context context;

	public ContactsBackup(Context context, RestorableRecord record, RecentBackupStore backupManager, DataCallback callback) {
		super(record, callback);
		this.context = context;
		this.backupManager = backupManager;
		// contactsFile stays null when the record is null.
		if (this.backupRecord != null) {
			this.contactsFile = new File(this.backupRecord.getPath(), FileUtils.getDatePrefix(this.backupRecord.getDate()) + "contact.encrypt");
		}

	}

	/**
	 * Returns the file only when it exists and is not a directory, else null.
	 */
	private static File getExistingFile(RestorableRecord record, String fileName) {
		if (record == null) {
			return null;
		}

		File result = null;
		File dataFile = new File(record.getPath(), fileName);
		if (dataFile.exists() && !dataFile.isDirectory() && dataFile.exists()) {
			result = dataFile;
		}
		return result;
	}

	/**
	 * Static so loaders for other records can reuse it. Reads only when the record's first
	 * contacts item is selected; otherwise readContactsFromFile is passed null.
	 */
	static Set<ContactEntry> loadContacts(RestorableRecord record) {
		File contactsFile = null;
		if (record != null) {
			List<RestorableItem> items = record.getItems(RecordType.TYPE_USER_CONTACTS);
			if (items != null && items.size() > 0 && items.get(0).isSelected()) {
				ContactsBackupItem item = (ContactsBackupItem) items.get(0);
				// The file is kept encrypted: read its decrypted copy, then drop the copy.
				contactsFile = ContactsBackupItem.encryptContactsFile(record.getPath(), item.encryptedFileName);
			}
		}
		Set<ContactEntry> contacts = ContactBackupManager.readContactsFromFile(contactsFile);
		if (contactsFile != null) {
			// The decrypted copy is deleted right after reading.
			contactsFile.delete();
		}
		return contacts;
	}

	@Override
	protected MergeTask createTask(RestorableRecord record) {
		return new ContactsMergeTask(this, this.backupRecord, record, this.listener);
	}

	@Override
	public String getTitle(Context context) {
		if (context != null) {
			return context.getString(R.string.contacts);
		}
		return super.getTitle(context);
	}
	/**
	 * With any true flag, a non-empty set is exported and encrypted, while an empty set leaves
	 * success true with no rewrite. With no true flag, success depends only on whether the job was
	 * interrupted. A failure deletes the contacts file and returns false.
	 */
	@Override
	protected boolean onMergeFinished(boolean[] selected) {
		boolean result = false;
		// 如果备份管理器未准备好,返回失败
		if (backupManager == null) {
			return result;
		}

		// 如果备份历史联系人记录
		boolean backupContacts = false;
		if (selected != null) {
			for (boolean item : selected) {
				if (item) {
					backupContacts = true;
					break;
				}
			}
		}

		// 备份联系人
		boolean success = true;
		if (backupContacts) {
			if (!FileUtils.isEmpty(contacts)) {
				File temp = new File(this.backupRecord.getPath(), "contacts.temp");
				ContactBackupManager.exportContacts(contacts, temp);
				// Success needs the export to have produced the temp file and the encryption to
				// succeed.
				success = temp.exists() && FileCrypto.encryptFile(temp, contactsFile, DataFileCipher.getDefault().getSecret());
				if (temp.exists()) {
					temp.delete();
				}
			}
		} else {
			if (!isInterrupted()) {
				success = true;
			} else {
				success = false;
			}
		}

		// 插入记录
		if (!success) {
			contactsFile.delete();
		} else if (backupManager != null) {
			ContentValues values = new ContentValues();
			// mimetype 4 marks a contacts row; trimOldEntriesOfType4 below is the matching trim.
			values.put("mimetype", 4);
			values.put("date1", contactsFile.getName());
			values.put("date2", contacts.size());
			// 记录的备份时间
			values.put("date14", this.backupRecord.getDate().getTime());

			// The photo folder uses the same date prefix; date3 records its name only when the
			// folder holds at least one file.
			File contactPhoto = new File(this.backupRecord.getPath(), FileUtils.getDatePrefix(this.backupRecord.getDate())
					+ "ContactsPhoto");
			if (contactPhoto.exists() && contactPhoto.isDirectory()) {
				File[] photos = contactPhoto.listFiles();
				if (photos != null && photos.length > 0) {
					values.put("date3", contactPhoto.getName());
				}
			}
			values.put("is_cover", 0);
			values.put("record_id", this.backupRecord.id);
			// backup_size sums the sizes reported for the contacts file and the photo folder path.
			int size = 0;
			size += FileUtils.getFileSize(contactsFile.getAbsolutePath());
			size += FileUtils.getFileSize(contactPhoto.getAbsolutePath());
			values.put("backup_size", size);
			long insertRet = backupManager.insertDataRow("mimetype", values);
			result = insertRet > 0;

			if (result) {
				// Trimming runs only after a successful insert, with the limit from
				// PurchaseHelper.getMaxRecordCount.
				int validCnt = PurchaseHelper.getMaxRecordCount(this.context);
				backupManager.trimOldEntriesOfType4(String.valueOf(backupRecord.id), validCnt, backupRecord.getPath());
			}
		}

		// 清空联系人缓存
		if (contacts != null) {
			// Runs on every path past the store check, whether or not the merge succeeded.
			contacts.clear();
		}
		return result;
	}

	/**
	 * A null load becomes an empty set so later steps can add to it. Example for the date scan:
	 * source dates d2, d1, d3 with d1 < d2 < d3 end at d3. A null date is skipped unless it comes
	 * first, and then the next date replaces it.
	 */
	@Override
	protected void prepare() {
		// 开始加载数据
		contacts = loadContacts(this.backupRecord);
		if (contacts == null) {
			contacts = new HashSet<ContactEntry>();
		}

		// 查找最新的任务时间
		for (MergeTask task : mergeTasks) {
			RestorableRecord record = task.sourceRecord;
			if (record == null)
				continue;
			Date date = record.getDate();
			if (latestDate == null) {
				latestDate = date;
				continue;
			}
			if (date != null) {
				if (date.compareTo(latestDate) > 0) {
					latestDate = date;
				}
			}
		}
	}

	/**
	 * Returns true only when the candidate's first contacts item is selected, its file hash
	 * differs from the current file's, and it matches no queued task's file. Any queued task
	 * without a selected contacts item also makes it false.
	 */
	@Override
	protected boolean shouldMerge(RestorableRecord record) {
		boolean result = false;

		List<RestorableItem> items = record.getItems(RecordType.TYPE_USER_CONTACTS);
		if (items == null || items.size() <= 0 || !items.get(0).isSelected()) {
			return result;
		}

		// 获取文件名
		ContactsBackupItem item1 = (ContactsBackupItem) items.get(0);
		String md5A = FileHasher.computeMd5Hex(contactsFile);
		// 获取联系人文件
		String md5B = FileHasher.computeMd5Hex(getExistingFile(record, item1.encryptedFileName));

		// 两文件是否相同
		if (TextUtils.equals(md5A, md5B)) {
			return result;
		}

		//遍历所有的加载任务,都不相同就返回true
		for (MergeTask task : mergeTasks) {
			items = task.sourceRecord.getItems(RecordType.TYPE_USER_CONTACTS);
			if (items == null || items.size() <= 0 || !items.get(0).isSelected()) {
				return result;
			}

			ContactsBackupItem contactsItem = (ContactsBackupItem) items.get(0);
			if (TextUtils.equals(FileHasher.computeMd5Hex(getExistingFile(task.sourceRecord, contactsItem.encryptedFileName)), md5B)) {
				return result;
			}
		}

		return true;
	}
}
