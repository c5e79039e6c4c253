/*
 * Searches each storage root on a background thread for directories named exactly as the given
 * root name, then hands their absolute paths to the callback. Each root is walked depth first. A
 * matching directory is recorded but not entered, and the callback gets a progress call for every
 * subdirectory visited.
 */
package com.evrotia.go.backup.pro.searchbackups;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.net.sync.CloudSyncTask;
import com.evrotia.go.backup.pro.net.sync.SyncCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class BackupScanTask extends AsyncTask implements CloudSyncTask{
	private String[] paths = null;
	private String currentPath = null;
	private String rootName;
	private SyncCallback listener;
	private List<String> results;
	
	public BackupScanTask(String root, SyncCallback callback) {
		rootName = root;
		listener = callback;
		results = new ArrayList<String>();
		paths = FileUtils.getStoragePaths();
	}

	@Override
	public final void cancelScan() {
		// After cancel, AsyncTask runs onCancelled instead of onPostExecute, so the callback never
		// receives onScanFinished.
		cancel(true);
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// With no storage paths the task returns null, so onScanFinished receives null rather than
		// an empty list.
		if (null != paths && paths.length > 0) {
			for (String path : paths) {
				currentPath = path;
				scanDirectory(rootName, new StringBuilder(String.valueOf(currentPath)).toString());
			}
		} else {
			return null;
		}
		return results;
	}
	
	@Override
	protected final void onPostExecute(Object list) {
		Log.i("TEST", "onPostExecute");
		super.onPostExecute(list);
		listener.onScanFinished(list);
	}
	
	private void scanDirectory(String root, String path) {
		// An empty root name or storage root ends this branch before anything is listed.
		if (TextUtils.isEmpty(root) || TextUtils.isEmpty(currentPath)) {
			return;
		}
		File file = new File(path);
		File[] tmpList = file.listFiles();
		if (tmpList != null && tmpList.length > 0) {
			String name;
			for (int i = 0; i < tmpList.length; i++) {
				// Cancellation is checked before every entry, so a cancelled scan unwinds out of
				// every level of recursion.
				if (isCancelled()) {
					return;
				}
				if (tmpList[i].isDirectory()) {
					name = tmpList[i].getName();
					listener.onScanProgress(0, 0, path);
					// A match is added and not searched further, so a folder with the same name
					// nested inside a match is never reported.
					if (root.equals(name)) {
						results.add(tmpList[i].getAbsolutePath());
					} else {
						scanDirectory(root, tmpList[i].getAbsolutePath());
					}
				}
			}
		}
	}

}
