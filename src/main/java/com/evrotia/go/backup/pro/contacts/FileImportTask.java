package com.evrotia.go.backup.pro.contacts;

import android.content.Context;

import com.evrotia.go.backup.pro.model.DataCallback;

final class FileImportTask implements Runnable {

	final ContactBackupManager owner;

	final Context context;

	final BackupFileEntry file;

	final DataCallback item;

	FileImportTask(ContactBackupManager mgr, Context ctx, BackupFileEntry entry, DataCallback cb) {
		owner = mgr;
		context = ctx;
		this.file = entry;
		item = cb;
	}

	@Override
	public final void run() {
		// Runs the import with the entry and callback captured at construction, on whichever
		// thread runs this task.
		ContactBackupManager.performImport(owner, context, file, item);
	}
}
