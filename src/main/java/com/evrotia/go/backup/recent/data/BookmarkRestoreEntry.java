package com.evrotia.go.backup.recent.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Browser;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.bookmark.BookmarkFile;
import com.evrotia.go.backup.pro.bookmark.BookmarkItem;
import com.evrotia.go.backup.pro.bookmark.ImportRequest;
import com.evrotia.go.backup.pro.data.RecordType;

import java.io.File;
import java.util.List;

/**
 * Restore item for the bookmark file (row mimetype 14): the bookmarks BookmarkExporter wrote are
 * read back through BookmarkFile and the ones whose url the browser lacks are inserted.
 */
public final class BookmarkRestoreEntry extends DataRestoreEntry {

	/** The entry for the file at fullPath (record folder and file name in one). */
	public BookmarkRestoreEntry(Context context, String fullPath) {
		this(context, new File(fullPath).getParent(), new File(fullPath).getName());
	}

	public BookmarkRestoreEntry(Context context, String backupPath, String fileName) {
		super(context, backupPath, fileName, R.string.bookmark, R.drawable.item_bookmark,
				RecordType.TYPE_USER_BOOKMARK);
	}

	@Override
	boolean doRestore(File file) {
		ImportRequest request = new ImportRequest();
		request.filePath = file.getAbsolutePath();
		// Read errors are told through the returned list; the messages are not needed here.
		request.handler = new Handler(Looper.getMainLooper());
		List<BookmarkItem> items = BookmarkFile.readBookmarks(request);
		if (items == null) {
			return false;
		}
		ContentResolver resolver = context.getContentResolver();
		int total = items.size();
		int done = 0;
		for (BookmarkItem item : items) {
			if (canceled) {
				break;
			}
			done++;
			String url = item.getUrl();
			if (!item.isBookmark() || TextUtils.isEmpty(url) || exists(resolver, url)) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("title", item.getTitle());
			values.put("url", url);
			values.put("bookmark", 1);
			putIfSet(values, "created", item.getCreated());
			putIfSet(values, "date", item.getDate());
			putIfSet(values, "visits", item.getVisits());
			if (item.getFavicon() != null) {
				values.put("favicon", item.getFavicon());
			}
			if (item.getThumbnail() != null) {
				values.put("thumbnail", item.getThumbnail());
			}
			if (item.getTouchIcon() != null) {
				values.put("touch_icon", item.getTouchIcon());
			}
			resolver.insert(Browser.BOOKMARKS_URI, values);
			reportProgress(done, total);
		}
		reportProgress(total, total);
		return true;
	}

	private static void putIfSet(ContentValues values, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			values.put(key, value);
		}
	}

	private static boolean exists(ContentResolver resolver, String url) {
		return DataBackupEntry.countRows(resolver, Browser.BOOKMARKS_URI, "bookmark=1 AND url=?",
				new String[] { url }) > 0;
	}
}
