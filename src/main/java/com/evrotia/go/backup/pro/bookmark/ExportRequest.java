/*
 * Carries the export's handler and target path; exportBookmarks returns without doing anything if
 * either is null.
 */
package com.evrotia.go.backup.pro.bookmark;

import android.os.Handler;

public final class ExportRequest {

	public Handler handler;
	public String filePath;
}
