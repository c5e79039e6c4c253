package com.evrotia.go.backup.pro.contacts;

import android.content.Context;

import com.evrotia.go.backup.pro.model.DataCallback;

final class ContactImportTask implements Runnable {

	final ContactBackupManager owner;

	final Context context;

	final VcardOptions options;

	final DataCallback item;

	ContactImportTask(ContactBackupManager mgr, Context ctx, VcardOptions option, DataCallback cb) {
		owner = mgr;
		context = ctx;
		options = option;
		item = cb;
	}

	@Override
	public final void run() {
		// Runs the export with the arguments captured at construction, on whichever thread runs
		// this task.
		ContactBackupManager.performExport(owner, context, options, item);
	}
}
