package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.contacts.ContactEntry;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.util.Set;

/**
 * Merges the contacts of one source record: ContactsLoader reads its contacts file on its own
 * thread while this task waits on lock (giving up when the merge is cancelled), then the contacts
 * join the owner's set, where equal contacts fold together.
 */
final class ContactsMergeTask extends MergeTask {

	final ContactsBackup owner;

	final Object lock = new Object();

	volatile Set<ContactEntry> loadedContacts;

	ContactsMergeTask(ContactsBackup owner, RestorableRecord target, RestorableRecord source,
			DataCallback callback) {
		super(target, source, callback);
		this.owner = owner;
	}

	boolean isInterrupted() {
		return isCancelled() || owner.isInterrupted();
	}

	@Override
	public int getWeight() {
		return 30;
	}

	@Override
	public boolean restore() {
		Thread loader = new Thread(new ContactsLoader(this), "ContactsLoader");
		synchronized (lock) {
			loader.start();
			while (loader.isAlive() && !isInterrupted()) {
				try {
					lock.wait(500);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		if (isInterrupted() || loadedContacts == null || loadedContacts.isEmpty()) {
			return false;
		}
		owner.contacts.addAll(loadedContacts);
		loadedContacts.clear();
		return true;
	}
}
