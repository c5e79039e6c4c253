/*
 * Searches every storage root for directories with a given name on a background thread.
 * doInBackground walks each root depth-first through scanDirectory. scanDirectory appends matching
 * absolute paths to a shared list and reports each subdirectory it visits through the callback's
 * onProgress. On completion the list, or null when there are no roots, goes to callback.onSuccess.
 * cancel2 cancels the task, and the walk stops at the next file it checks.
 */
package com.evrotia.go.backup.pro.searchbackups;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.net.sync.Cancelable;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class ScanBackupsTask extends AsyncTask<Void, List<String>, List<String>> 
			implements Cancelable{

	private String[] searchRoots = null;
	private String backupName;
	private String currentRoot = null;
	private List<String> foundPaths;
	private TransferCallback callback;
	
	
	public ScanBackupsTask(String p_backupName, TransferCallback p_callback) {
		backupName = p_backupName;
		callback = p_callback;
		foundPaths = new ArrayList<String>();
		searchRoots = FileUtils.getStoragePaths();
	}

	// Recursively collects directories named p_backupName below the given directory
	private void scanDirectory(String p_backupName, String directory) {
		// Also returns when currentRoot is empty; doInBackground sets it before scanning each
		// root.
		if(TextUtils.isEmpty(p_backupName) || TextUtils.isEmpty(currentRoot)){
			return;
		}
		
		// listFiles returns null for a missing or unreadable directory, and such a directory is
		// skipped.
		File[] fileGroup = (new File(directory)).listFiles();
		if (fileGroup != null && fileGroup.length > 0) {
			for (File file : fileGroup) {
				if (isCancelled()) {
					break;
				}

				if (file.isDirectory()) {
					String dirName = file.getName();
					// Runs on the worker thread once per subdirectory, passing the parent
					// directory path; both counts are always 0.
					callback.onProgress(0, 0, directory);

					// A match is recorded but not descended into, so a nested same-named folder
					// such as AllBackup/AllBackup yields only the outer path.
					if (p_backupName.equals(dirName)) {
						foundPaths.add(file.getAbsolutePath());
					} else {
						scanDirectory(p_backupName, file.getAbsolutePath());
					}
				}
			}
		}
	}
	
	@Override
	protected List<String> doInBackground(Void... params) {
		if (searchRoots != null && searchRoots.length > 0) {
			for (String root : searchRoots) {
				currentRoot = root;
				scanDirectory(backupName, root + "");
			}
			return foundPaths;
		}
		// With a null or empty root array, onSuccess receives null rather than an empty list.
		return null;
	}

	/**
	 * Runs on the UI thread. AsyncTask skips this method after cancel and calls onCancelled
	 * instead, so a cancelled scan never reaches onSuccess.
	 */
	@Override
	protected void onPostExecute(final List<String> result) {
		Log.i("TEST", "onPostExecute");
		
		super.onPostExecute(result);
		callback.onSuccess(result);
	}

	@Override
	public void cancel2() {
		cancel(true);
	}
}
