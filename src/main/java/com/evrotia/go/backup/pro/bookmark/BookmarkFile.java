/*
 * Reads and writes the backup file as a Java object stream of BookmarkItem objects, in which a
 * null object marks the end. readBookmarks opens the file through an ObjectInputStream that
 * rejects any class descriptor other than BookmarkItem or byte[], then reads items until it
 * reaches the null marker. Failures go to the request's handler rather than being thrown: 8199
 * when the file is missing, 8198 for any other read or write error.
 */
package com.evrotia.go.backup.pro.bookmark;

import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public final class BookmarkFile {

	// Handler messages: 8198 read or write error, 8199 backup file not found.

	public static List<BookmarkItem> readBookmarks(ImportRequest request) {
		List<BookmarkItem> bookmarks = new ArrayList<BookmarkItem>();
		ObjectInputStream inputStream = null;
		FileInputStream fileStream = null;
		try {
			fileStream = new FileInputStream(new File(request.filePath));
			inputStream = new ObjectInputStream(fileStream) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException,
						ClassNotFoundException {
					String name = desc.getName();
					if (!BookmarkItem.class.getName().equals(name)
							&& !byte[].class.getName().equals(name)) {
						throw new InvalidClassException(name, "Unexpected class in bookmark file");
					}
					return super.resolveClass(desc);
				}
			};
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// No stream was opened, so nothing needs closing; a null result tells the caller the
			// file could not be read at all.
			request.handler.sendEmptyMessage(8199);
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			// The ObjectInputStream constructor reads the stream header and can fail after the
			// file has opened, so the file stream has to be closed by hand.
			closeFileStream(fileStream);
			request.handler.sendEmptyMessage(8198);
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			closeFileStream(fileStream);
			request.handler.sendEmptyMessage(8198);
			return null;
		}

		try {
			BookmarkItem backupItem = new BookmarkItem();
			// A file with three items and the end marker yields three items; a file cut after two
			// items raises EOFException, sends 8198 and returns those two.
			while ((backupItem = (BookmarkItem) inputStream.readObject()) != null) {
				bookmarks.add(backupItem);
			}
			return bookmarks;
		} catch (Exception e) {
			e.printStackTrace();
			request.handler.sendEmptyMessage(8198);
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
		// items read before the failure are still returned
		return bookmarks;
	}

	private static void closeFileStream(FileInputStream stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public static void writeBookmark(BookmarkItem item, ObjectOutputStream outputStream, Handler handler) {
		try {
			// A null item writes the end marker; an IOException is reported with 8198 but not
			// thrown, so the caller keeps writing.
			outputStream.writeObject(item);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			handler.sendEmptyMessage(8198);
		}
	}

}
