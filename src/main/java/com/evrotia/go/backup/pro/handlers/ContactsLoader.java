package com.evrotia.go.backup.pro.handlers;

/**
 * 
 * <br>类描述:为每次恢复保存联系人记录加载一个线程
 * <br>功能详细描述: Thread to load a stored record of contacts for each restore
 */
final class ContactsLoader implements Runnable {
	final ContactsMergeTask task;

	ContactsLoader(ContactsMergeTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		// This runs on its own thread. A waiter on task.lock is woken only when the task was not
		// interrupted.
		task.loadedContacts = ContactsBackup.loadContacts(task.sourceRecord);
        
        if (!task.isInterrupted()) {
            synchronized (task.lock) {
                task.lock.notify();
            }
        }
    }
}
