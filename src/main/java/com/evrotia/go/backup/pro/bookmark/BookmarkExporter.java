/*
 * Exports the browser's bookmark rows to a file as a stream of serialized BookmarkItem objects
 * ended by a null marker, and reports progress through the request's handler. exportBookmarks
 * first probes the provider with the full projection, then with the basic one, and uses the result
 * to pick a layout. With a folder column, each row also carries its parent's created time and
 * title. Without it, exportFlatBookmarks writes every row at folder "0". Both paths send 4097
 * before writing and 4098 when done. Each write goes through BookmarkFile.writeBookmark, which
 * reports its own failures with 8198.
 */
package com.evrotia.go.backup.pro.bookmark;

import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.provider.Browser;

import com.evrotia.go.backup.recent.data.BookmarkEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public final class BookmarkExporter {

	// Handler messages sent while exporting: 4097 start, 4098 end, 4099 progress
	// (arg1 exported count, arg2 total), 4100 nothing to export, 4102 error.

	public static void exportBookmarks(Context context, ExportRequest request) {

		// A null request, handler or path makes the method return at once with no message, since
		// every message needs the handler.
		boolean canExport = request != null && request.handler != null && request.filePath != null;
		Cursor cursor = null;

		if (canExport) {
			try {
				// This first query only probes which projection the provider accepts and whether
				// it has rows; the rows themselves are read again by later queries.
				cursor = context.getContentResolver().query(Browser.BOOKMARKS_URI,
						BookmarkEntry.FULL_PROJECTION, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// An empty or failed full-projection query is retried with the basic projection; the
			// empty cursor is closed first so it is not leaked when replaced.
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
				try {
					cursor = context.getContentResolver().query(Browser.BOOKMARKS_URI,
							BookmarkEntry.BASIC_PROJECTION, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
					// A failed retry sends 4102 but does not stop here: the null cursor then also
					// triggers 4100 below.
					request.handler.sendEmptyMessage(4102);
				}
			}
		} else {
			return;
		}
		try {
			if (cursor == null || cursor.getCount() == 0) {
				request.handler.sendEmptyMessage(4100);
				return;
			}
			// The folder column decides the layout: a negative index means the provider has no
			// folders, so the flat export takes over and this method only closes its probe cursor.
			int folderColumn = cursor.getColumnIndex("folder");

			if (folderColumn < 0) { // exists flat bookmarks in Browser
				exportFlatBookmarks(context, request);
				return;
			}
			request.handler.sendEmptyMessage(4097);

			ObjectOutputStream outputStream = null;
			try {
				outputStream = new ObjectOutputStream(new FileOutputStream(new File(request.filePath)));
			} catch (IOException e) {
				e.printStackTrace();
				request.handler.sendEmptyMessage(4102);
				return;
			}

			Cursor folderCursor = null;
			try {
				// Only rows with a non-zero bookmark flag are exported, ordered by folder id.
				folderCursor = context.getContentResolver().query(Browser.BOOKMARKS_URI, 
						BookmarkEntry.FULL_PROJECTION, "bookmark<>0", null, "folder");

				if (folderCursor == null) {
					request.handler.sendEmptyMessage(4102);
					return;
				}
				int totalCount = BookmarkEntry.getTotalCount(context);
				// A total of zero or less, or no matching rows, counts as nothing to export; the
				// file then holds only the stream header, and the finally blocks still close the
				// cursor and the stream.
				if (totalCount <= 0 || !folderCursor.moveToFirst()) {
					request.handler.sendEmptyMessage(4100);
					return;
				}

				int i = 0;
				do {
					String bookmark = folderCursor.getString(folderCursor.getColumnIndex("bookmark"));
					String title = folderCursor.getString(folderCursor.getColumnIndex("title"));
					String url = folderCursor.getString(folderCursor.getColumnIndex("url"));
					String date = folderCursor.getString(folderCursor.getColumnIndex("date"));
					String created = folderCursor.getString(folderCursor.getColumnIndex("created"));
					String folder = folderCursor.getString(folderCursor.getColumnIndex("folder"));
					byte[] favicon = folderCursor.getBlob(folderCursor.getColumnIndex("favicon"));
					byte[] thumbnail = folderCursor.getBlob(folderCursor.getColumnIndex("thumbnail"));
					byte[] touchIcon = folderCursor.getBlob(folderCursor.getColumnIndex("touch_icon"));

					BookmarkItem backupItem = new BookmarkItem();
					backupItem.setBookmark(bookmark);
					backupItem.setTitle(title);
					backupItem.setUrl(url);
					backupItem.setDate(date);
					backupItem.setCreated(created);
					backupItem.setFolder(folder);
					backupItem.setFavicon(favicon);
					backupItem.setThumbnail(thumbnail);
					backupItem.setTouchIcon(touchIcon);

					// Folder "0" marks a top-level row, whose parent fields are stored as "0"; a
					// null folder throws here and ends in the catch that sends 4102.
					if (folder.equals("0")) {
						backupItem.setParentCreated("0");
						backupItem.setParentTitle("0");
					} else {
						// Other rows look up their parent folder by _id; if it is gone, continue
						// jumps to the moveToNext test, so the row is skipped and never written.
						Cursor parentCursor = context.getContentResolver().query(Browser.BOOKMARKS_URI,
								BookmarkEntry.BASIC_PROJECTION, "_id = ?", new String[] { folder }, null);
						if (parentCursor.getCount() == 0) {
							parentCursor.close();
							continue;
						}
						parentCursor.moveToNext();
						String parentCreated = parentCursor.getString(folderCursor.getColumnIndex("created"));
						String parentTitle = parentCursor.getString(folderCursor.getColumnIndex("title"));

						backupItem.setParentCreated(parentCreated);
						backupItem.setParentTitle(parentTitle);
						parentCursor.close();
					}

					// Only rows flagged "1" with a non-empty URL count toward progress, so folder
					// rows are written but not counted; with a total of 3, the second counted
					// bookmark sends 4099 with arg1 2 and arg2 3.
					if (bookmark.equals("1")) {
						if (url != null && !url.equals("")) {
							i += 1;
							Message.obtain(request.handler, 4099, i, totalCount)
									.sendToTarget();
						}
					}

					BookmarkFile.writeBookmark(backupItem, outputStream, request.handler);

				} while (folderCursor.moveToNext());

				// When no counted bookmark was seen, 4100 is sent and no end marker is written;
				// 4098 follows in either case.
				if (i == 0) {
					request.handler.sendEmptyMessage(4100);
				} else {
					BookmarkFile.writeBookmark(null, outputStream, request.handler); // end
																						// flag
				}
				request.handler.sendEmptyMessage(4098);
			} catch (Exception e) {
				e.printStackTrace();
				request.handler.sendEmptyMessage(4102);
			} finally {
				if (folderCursor != null) {
					folderCursor.close();
				}
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Runtime failures outside the inner block end here with 4102 and no stack trace.
			request.handler.sendEmptyMessage(4102);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Flat export for providers without a folder column: each row is written with folder "0" and
	 * its visits value, and its parent fields are left unset.
	 */
	private static void exportFlatBookmarks(Context context, ExportRequest request) {

		ObjectOutputStream outputStream = null;

		// 4097 goes out before the file is opened, so an open failure shows up as 4097 followed by
		// 4102.
		request.handler.sendEmptyMessage(4097);

		try {
			outputStream = new ObjectOutputStream(new FileOutputStream(new File(request.filePath)));
		} catch (IOException e) {
			e.printStackTrace();
			request.handler.sendEmptyMessage(4102);
			return;
		}
		try {
			Cursor cursor = context.getContentResolver().query(Browser.BOOKMARKS_URI,
					BookmarkEntry.BASIC_PROJECTION, "bookmark<>0", null, null);

			if (cursor == null) {
				request.handler.sendEmptyMessage(4102);
				return;
			}

			try {
				int totalCount = BookmarkEntry.getTotalCount(context);
				// Returning here skips the end marker; the inner finally closes the cursor and the
				// outer finally closes the stream.
				if (totalCount <= 0 || !cursor.moveToFirst()) {
					request.handler.sendEmptyMessage(4100);
					return;
				}
	
				int i = 0;
				do {
					String bookmark = cursor.getString(cursor.getColumnIndex("bookmark"));
					String url = cursor.getString(cursor.getColumnIndex("url"));
	
					// Progress is counted as in exportBookmarks, only "1" rows with a non-empty
					// URL, while every row is still written.
					if (bookmark.equals("1")) {
						if (url != null && !url.equals("")) {
							i += 1;
							Message.obtain(request.handler, 4099, i, totalCount)
									.sendToTarget();
						}
					}

					BookmarkItem backupItem = new BookmarkItem();
					backupItem.setTitle(cursor.getString(cursor.getColumnIndex("title")));
					backupItem.setUrl(url);
					backupItem.setBookmark(bookmark);
					backupItem.setDate(cursor.getString(cursor.getColumnIndex("date")));
					backupItem.setCreated(cursor.getString(cursor.getColumnIndex("created")));
					backupItem.setVisits(cursor.getString(cursor.getColumnIndex("visits")));
					backupItem.setFavicon(cursor.getBlob(cursor.getColumnIndex("favicon")));
					backupItem.setTouchIcon(cursor.getBlob(cursor.getColumnIndex("touch_icon")));
					backupItem.setThumbnail(cursor.getBlob(cursor.getColumnIndex("thumbnail")));
					backupItem.setFolder("0");

					BookmarkFile.writeBookmark(backupItem, outputStream, request.handler);
				} while (cursor.moveToNext());
			} finally {
				cursor.close();
			}
			
			// The null end marker is written even when no row was counted, unlike the folder
			// export.
			BookmarkFile.writeBookmark(null, outputStream, request.handler);// end
																							// flag
			if (cursor != null) {
				cursor.close();
			}
			request.handler.sendEmptyMessage(4098);
		} catch (Exception e) {
			e.printStackTrace();
			request.handler.sendEmptyMessage(4102);
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
