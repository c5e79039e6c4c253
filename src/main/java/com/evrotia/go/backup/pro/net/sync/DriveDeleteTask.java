/*
 * Deletes one Drive file on a background thread and reports the outcome to a TransferCallback.
 * deleteFile resolves the path to a Drive file through the DriveManager, deletes it by id and
 * notifies the manager of the metadata change; each failure stores a code and message in fields
 * that onPostExecute passes to onError.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import com.google.api.client.http.HttpResponseException;
import com.google.api.services.drive.model.File;

import java.io.IOException;

final class DriveDeleteTask extends AsyncTask {
	final DriveManager driveManager;

	private TransferCallback callback;

	private String filePath;

	private int errorCode;

	private String errorMessage;

	public DriveDeleteTask(DriveManager driveManager, String file, TransferCallback callback) {
		super();
		this.driveManager = driveManager;
		this.callback = callback;
		this.filePath = file;
	}

	/**
	 * Returns true only after the delete call succeeds; every false path sets errorCode and
	 * errorMessage first.
	 */
	private Boolean deleteFile() {
		// Check whether we have a service object to Drive service.
		if (this.driveManager.isServiceReady() == false) {
			errorCode = 16776968;
			errorMessage = "drive service invalid!";
			return false;
		}
		File f = null;
		try {
			f = driveManager.getDriveFile(filePath);
		} catch (DriveException e1) {
			e1.printStackTrace();
			errorCode = e1.getErrorCode();
			errorMessage = e1.getMessage();
			return false;
		}
		try {
			this.driveManager.driveService.files().delete(f.getId())
					.execute();
			driveManager.notifyMetadataChanged();
			return true;
		} catch (final HttpResponseException e) {
			// Only a 404 gets its own code; any other HTTP status shares the generic code with
			// plain IOExceptions.
			if (e.getStatusCode() == 404) {
				errorCode = 16776970;
				errorMessage = "The file doesn't exist!";
			} else {
				errorCode = 16777215;
				errorMessage = "unknown error";
			}
		} catch (IOException e) {
			e.printStackTrace();
			errorCode = 16777215;
			errorMessage = "unknown error";
		}
		return false;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		return deleteFile();
	}

	@Override
	protected void onPostExecute(Object result) {
		Boolean delete = (Boolean) result;
		super.onPostExecute(delete);
		if (delete && callback != null) {
			callback.onSuccess(null);
		} else if (callback != null) {
			callback.onError(errorCode, errorMessage, null);
		}
	}
}
