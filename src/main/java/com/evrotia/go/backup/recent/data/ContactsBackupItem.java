/*
 * Represents one contacts backup on disk, locating its encrypted file in a backup directory and
 * turning it into a temporary ".temp" copy for restore and size checks. Restoring hands that copy
 * and the photo file to ContactBackupManager's asynchronous import. A ContactsRestoreCallback
 * tracks the import and deletes the copy when it ends. The copy is cached between calls and
 * rebuilt whenever it no longer exists.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.data.DataState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestoreParams;
import com.evrotia.go.backup.pro.contacts.BackupFileEntry;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.IconLoader;
import com.evrotia.go.backup.pro.model.IconSource;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;

public final class ContactsBackupItem extends RestorableItem {
	public String encryptedFileName;
	public String photoFileName;

	// Falls back to the exported vCard when the named file is missing.
	public static File findContactsFile(final File backupDir, final String fileName) {
		File file = null;
		// A missing or non-directory backupDir yields null, as does an empty fileName in a valid
		// directory.
		if (backupDir != null && backupDir.exists() && backupDir.isDirectory()) {
			if (TextUtils.isEmpty(fileName)) {
				return null;
			}
			file = new File(backupDir, fileName);
			if (!file.exists()) {
				// The fallback name is tried only when the named file is absent; if neither exists
				// the result is null.
				file = new File(backupDir, "contacts_exported.vcf");
				if (!file.exists()) {
					file = null;
				}
			}
		}
		return file;
	}

	/**
	 * Copies the found file through DataFileCipher's default into a ".temp" copy named after it; on a failed copy the
	 * partial file is removed and null returned.
	 */
	public static File encryptContactsFile(final String backupDir, final String fileName) {
		final File file = findContactsFile(new File(backupDir), fileName);
		if (file != null && file.exists()) {
			final File newFile = new File(backupDir, file.getName() + ".temp");
			// The ".temp" copy is written beside the source in backupDir, so a later call
			// overwrites the same path.
			if (!DataFileCipher.getDefault().decrypt(file, newFile)) {
				if (newFile.exists()) {
					newFile.delete();
				}
				return null;
			}
			return newFile;
		}
		return null;
	}

	Context context;
	private File cachedFile;
	private String backupDir;
	private String getFileName() {
		// The derived name is cached in encryptedFileName, so later changes to mBackupTime no
		// longer affect it.
		if (this.encryptedFileName != null && !this.encryptedFileName.equals("")) {
			return this.encryptedFileName;
		}
		if (this.mBackupTime == null || this.mBackupTime.equals("")) {
			return null;
		}
		// The name is the backup time converted by FileUtils with "contact.encrypt" appended; with
		// no explicit name and no backup time it is null.
		this.encryptedFileName = FileUtils.backupTimeToFileName(this.mBackupTime) + "contact.encrypt";
		return this.encryptedFileName;
	}

	private String getPhotoFileName() {
		if (this.photoFileName != null && !this.photoFileName.equals("")) {
			return this.photoFileName;
		}
		if (this.mBackupTime == null || this.mBackupTime.equals("")) {
			return null;
		}
		// Same scheme as getFileName, with the suffix "ContactsPhoto".
		this.photoFileName = FileUtils.backupTimeToFileName(this.mBackupTime) + "ContactsPhoto";
		return this.photoFileName;
	}

	/** The entry for the contacts file at fullPath; the photo file name follows the backup time. */
	public ContactsBackupItem(final Context context, final String fullPath) {
		this(context, new File(fullPath).getParent(), new File(fullPath).getName(), null);
	}

	public ContactsBackupItem(final Context context, final String backupDir, final String fileName, final String photoFileName) {
		this.context = context;
		this.backupDir = backupDir;
		this.encryptedFileName = fileName;
		this.photoFileName = photoFileName;
		final File file = findContactsFile(new File(this.backupDir), this.encryptedFileName);
		// The state is only ever raised to restorable here; when no file is found it is left as
		// inherited.
		if (file != null && file.exists()) {
			this.setDataState(DataState.DATA_RESTORABLE);
		}
	}

	@Override
	public final void delete(final RecentBackupStore store, final String rootDir) {
		store.deleteDataRows("_id=?", new String[] { String.valueOf(this.mEntryId) });
		final String fileName = this.getFileName();
		if (!TextUtils.isEmpty(fileName)) {
			// Files are removed under rootDir rather than the stored backupDir, so the caller must
			// pass the directory that holds them.
			FileUtils.deleteFile(FileUtils.appendSeparator(rootDir) + fileName);
		}
		final String photoFileName = this.getPhotoFileName();
		if (!TextUtils.isEmpty(photoFileName)) {
			FileUtils.deleteFile(FileUtils.appendSeparator(rootDir) + photoFileName);
		}
	}

	public final File getBackupFile() {
		// ContactsRestoreCallback deletes the copy after each import, so the next call decrypts
		// the source again.
		if (this.cachedFile == null || !this.cachedFile.exists()) {
			this.cachedFile = encryptContactsFile(this.backupDir, this.getFileName());
		}
		return this.cachedFile;
	}

	@Override
	public final boolean restore(final Context context, final Object params, final DataCallback callback) {
		Context appContext;
		// The argument context is preferred and the stored one is the fallback. Without either, or
		// without RestoreParams, nothing starts and false is returned.
		if (context == null) {
			if (this.context == null) {
				appContext = null;
			} else {
				appContext = this.context.getApplicationContext();
			}
		} else {
			appContext = context.getApplicationContext();
		}
		if (appContext != null && params instanceof RestoreParams) {
			final File f = getBackupFile();
			if (f != null) {
				final BackupFileEntry entry = new BackupFileEntry();
				entry.file = f;
				PreferenceHelper.getInstance();
				// The duplicate-discard preference defaults to true when unset.
				entry.selected = PreferenceHelper.getBoolean(appContext, "discard_duplicate_contacts", true);
				entry.backupFile = new File(this.backupDir, this.getPhotoFileName());
				// The callback receives the caller's context when given, so the result toast can
				// appear on that Activity. True only means the import was queued.
				ContactBackupManager.getInstance().importAsync(appContext, entry, new ContactsRestoreCallback(this, callback, context != null ? context : this.context, f));
				return true;
			}
		}
		return false;
	}

	@Override
	public final String getDescription() {
		return this.context != null ? this.context.getString(R.string.contacts) : "";
	}

	@Override
	public final Drawable getIcon(final Context context, final IconCallback item) {
		final IconSource fromPackage = IconLoader.forPackage("com.android.contacts");
		// The default icon comes from the stored context's resources, not the context argument.
		final Drawable defaultIcon = this.context.getResources().getDrawable(R.drawable.icon_contacts);
		return IconLoader.getInstance().getIconAsync(context, fromPackage, defaultIcon, item);
	}

	@Override
	public final int getId() {
		// Only the low 32 bits of mEntryId are kept.
		return new Long(this.mEntryId).intValue();
	}

	@Override
	public final long getSpaceUsage() {
		// Size is taken from the temporary copy, so this may create that copy as a side effect; it
		// is 0 when the copy can't be produced.
		final File backupFile = this.getBackupFile();
		if (backupFile != null && backupFile.exists()) {
			return backupFile.length();
		}
		return 0L;
	}

	@Override
	public final RecordType getType() {
		return RecordType.TYPE_USER_CONTACTS;
	}

	@Override
	public final boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public final boolean loadIcon(final Context context) {
		boolean b = false;
		if (context != null) {
			// isLoadingIcon is held true only while the package icon is fetched.
			isLoadingIcon = true;
			final Drawable icon = FileUtils.getPackageIcon(context, "com.android.contacts");
			if (icon != null) {
				this.setIcon(icon);
				b = true;
			}
			isLoadingIcon = false;
		}
		return b;
	}

	@Override
	public final void release() {
		// Cancellation goes through the shared ContactBackupManager instance rather than this
		// item.
		ContactBackupManager.getInstance().cancel();
	}
}
