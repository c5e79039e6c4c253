package com.evrotia.go.backup.pro.bookmark;

import android.os.Handler;

/**
 * What BookmarkFile.readBookmarks reads (filePath) and where it reports errors (handler: 8198
 * read error, 8199 file not found).
 */
public final class ImportRequest {

	public Handler handler;
	public String filePath;
}
