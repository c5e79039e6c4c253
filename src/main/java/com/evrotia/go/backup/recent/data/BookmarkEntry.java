package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.os.Handler;
import android.provider.Browser;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.bookmark.BookmarkExporter;
import com.evrotia.go.backup.pro.bookmark.ExportRequest;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;

import java.io.File;

/**
 * Backup item for the browser bookmarks: BookmarkExporter serializes them into
 * "<date>bookmark.local", recorded as mimetype 14.
 */
public final class BookmarkEntry extends DataBackupEntry {

	/** Browser columns read when the provider keeps no folders. */
	public static final String[] BASIC_PROJECTION = { "_id", "title", "url", "visits", "date",
			"created", "bookmark", "favicon", "thumbnail", "touch_icon" };

	/** The same plus the folder of each bookmark. */
	public static final String[] FULL_PROJECTION = { "_id", "title", "url", "visits", "date",
			"created", "bookmark", "favicon", "thumbnail", "touch_icon", "folder" };

	public BookmarkEntry(Context context) {
		super(context, 14, R.string.bookmark, R.drawable.item_bookmark, RecordType.TYPE_USER_BOOKMARK);
	}

	/** Number of bookmarks (rows with bookmark=1 and a url) in the browser. */
	public static int getTotalCount(Context context) {
		return countRows(context.getContentResolver(), Browser.BOOKMARKS_URI,
				"bookmark=1 AND url IS NOT NULL AND url<>''", null);
	}

	@Override
	boolean doBackup(BackupParams params) throws InterruptedException {
		final File file = fileIn(params, prefix(backupDate) + "bookmark.local");
		int[] outcome = runHandlerExport(new HandlerExport() {
			@Override
			public void start(Handler handler) {
				ExportRequest request = new ExportRequest();
				request.filePath = file.getAbsolutePath();
				request.handler = handler;
				BookmarkExporter.exportBookmarks(context, request);
			}
		});
		if (outcome[0] != 1) {
			if (file.exists()) {
				file.delete();
			}
			return false;
		}
		int count = outcome[1] > 0 ? outcome[1] : getTotalCount(context);
		return saveFileRow(context, params, 14, file.getName(), count, null, backupDate, sizeOf(file));
	}
}
