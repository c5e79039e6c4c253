package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.contacts.VcardOptions;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.IconSource;

import java.io.File;

/**
 * Backup item for the contacts: ContactBackupManager exports them as vCards into a plain temp
 * file, BackupCallback then calls runBackup, which encrypts it into "<date>contact.encrypt"
 * (photos go to "<date>ContactsPhoto") and records the row of mimetype 4.
 */
public final class ContactsEntry extends DataBackupEntry {

	/** Plain vCard file written by the export, removed after encryption. */
	static final String TEMP_FILE = "contact.temp";

	/** Number of contacts the export wrote. */
	int resultCount;

	BackupCallback callback;

	public ContactsEntry(Context context) {
		super(context, 4, R.string.contacts, R.drawable.icon_contacts, RecordType.TYPE_USER_CONTACTS);
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		IconSource source = IconLoader.forPackage("com.android.contacts");
		Drawable defaultIcon = context.getResources().getDrawable(R.drawable.icon_contacts);
		return IconLoader.getInstance().getIconAsync(context, source, defaultIcon, callback);
	}

	/** True while a backup is set up: it has a context and its callback. */
	boolean isValid() {
		return context != null && callback != null && params != null;
	}

	@Override
	public boolean backup(Context context, Object params, DataCallback listener) {
		if (context == null || listener == null || !(params instanceof BackupParams)) {
			return false;
		}
		if (this.context == null) {
			this.context = context;
		}
		this.params = (BackupParams) params;
		this.listener = listener;
		this.backupDate = startDate();
		this.resultCount = 0;

		VcardOptions options = new VcardOptions();
		options.path = this.params.backupPath;
		options.fileName = TEMP_FILE;
		options.photoDirName = prefix(backupDate) + "ContactsPhoto";
		PreferenceHelper.getInstance();
		options.onlyWithPhones = PreferenceHelper.getBoolean(context, "only_backup_contact_has_number", false);
		options.includePhoto = PreferenceHelper.getBoolean(context, "backup_contacts_photo", true);
		options.overwrite = true;
		File old = fileIn(this.params, TEMP_FILE);
		if (old.exists()) {
			old.delete();
		}
		callback = new BackupCallback(this, listener, params);
		ContactBackupManager.getInstance().exportAsync(context.getApplicationContext(), options, callback);
		return true;
	}

	/**
	 * Called once the export succeeded: encrypts the vCard file into the record and inserts its
	 * index row. The plain file is removed in every case.
	 */
	static boolean runBackup(ContactsEntry task, BackupParams params) {
		if (task == null || params == null) {
			return false;
		}
		File plain = fileIn(params, TEMP_FILE);
		String prefix = prefix(task.backupDate);
		File encrypted = fileIn(params, prefix + "contact.encrypt");
		boolean result = plain.exists() && DataFileCipher.getDefault().encrypt(plain, encrypted);
		if (plain.exists()) {
			plain.delete();
		}
		if (!result) {
			return false;
		}
		File photoDir = fileIn(params, prefix + "ContactsPhoto");
		String photoDirName = null;
		long size = sizeOf(encrypted);
		if (photoDir.isDirectory()) {
			File[] photos = photoDir.listFiles();
			if (photos == null || photos.length == 0) {
				photoDir.delete();
			} else {
				photoDirName = photoDir.getName();
				for (File photo : photos) {
					size += photo.length();
				}
			}
		}
		return saveFileRow(task.context, params, 4, encrypted.getName(), task.resultCount,
				photoDirName, task.backupDate, size);
	}

	/** The record folder the item was backed up into (the last argument of onFlagged). */
	static String describeItem(Object item) {
		return item instanceof BackupParams ? ((BackupParams) item).backupPath : null;
	}
}
