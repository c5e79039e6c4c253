/*
 * Adapts a cursor to the EntityIterator contract. hasNext is true while the cursor is not past its
 * last row, next hands the current row to the subclass's getEntity, and close ends the iterator
 * for good and closes the cursor. Every method except remove throws IllegalStateException once the
 * iterator is closed.
 */
package com.evrotia.go.backup.pro.calllogs;

import android.content.Entity;
import android.content.EntityIterator;
import android.database.Cursor;
import android.os.RemoteException;

/**
 * Walks a cursor and turns each row into an Entity through getEntity, which reads the current row
 * and moves the cursor on itself.
 */
abstract class BaseEntityIterator implements EntityIterator {

	private final Cursor cursor;

	private boolean closed = false;

	BaseEntityIterator(Cursor cursor) {
		this.cursor = cursor;
		// Starts at the first row; on an empty cursor isAfterLast is already true, so hasNext
		// answers false at once.
		this.cursor.moveToFirst();
	}

	/**
	 * Implementations must move the cursor to the next row, or hasNext never turns false and next
	 * keeps returning the same row.
	 */
	public abstract Entity getEntity(Cursor cursor) throws RemoteException;

	@Override
	public final boolean hasNext() {
		if (closed) {
			throw new IllegalStateException("calling hasNext() when the iterator is closed");
		}
		return !cursor.isAfterLast();
	}

	@Override
	public Entity next() {
		if (closed) {
			throw new IllegalStateException("calling next() when the iterator is closed");
		}
		if (!hasNext()) {
			throw new IllegalStateException("you may only call next() if hasNext() is true");
		}
		try {
			// Iterator.next cannot declare a checked exception, so a RemoteException from
			// getEntity is rethrown unchecked.
			return getEntity(cursor);
		} catch (RemoteException e) {
			throw new RuntimeException("caught a remote exception, this process will die soon", e);
		}
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("remove not supported by EntityIterators");
	}

	@Override
	public final void reset() {
		if (closed) {
			throw new IllegalStateException("calling reset() when the iterator is closed");
		}
		cursor.moveToFirst();
	}

	@Override
	public final void close() {
		if (closed) {
			throw new IllegalStateException("closing when already closed");
		}
		closed = true;
		cursor.close();
	}
}
