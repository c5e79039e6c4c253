/*
 * Walks an AppEntryHolder's entries on whatever thread runs it and makes each AppBackupEntry not
 * yet sized compute its space usage. It then counts down the shared latch so a thread waiting on
 * it can go on. Entries of other BackupItem types are skipped.
 */
package com.evrotia.go.backup.pro.data;

import android.content.Context;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

final class SizeInitTask implements Runnable {
	private CountDownLatch latch = null;
	private Context context = null;
	final AppEntryHolder owner;

	public SizeInitTask(AppEntryHolder owner, Context context, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
		this.context = context;
	}

	@Override
	public final void run() {
		Iterator<? extends BackupItem> iter = owner.entries.iterator();
		if (iter != null) {
			try {
				while (iter.hasNext()) {
					BackupItem entry = iter.next();
					if (entry != null && entry instanceof AppBackupEntry) {
						AppBackupEntry appBackupEntry = ((AppBackupEntry) entry);
						// The returned usage is not kept here; the call is made only for entries
						// whose size is not yet initialised.
						if (!appBackupEntry.hasInitSizeFinish()) {
							appBackupEntry.getSpaceUsage();
						}
					}
				}
			} catch (Exception e) {
				// stop on the first failure; the latch is still released below
			}
			// Placed after the try, so the count drops by one whether the loop finished or stopped
			// on an exception.
			latch.countDown();
		}
	}
}
