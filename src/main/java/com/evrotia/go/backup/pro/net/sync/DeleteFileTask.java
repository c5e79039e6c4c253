/*
 * Deletes a Drive file on a background thread and reports the result to a TransferCallback on the
 * UI thread. doInBackground checks the manager's service, looks up the file by id, deletes it
 * through the Drive API and tells the manager its metadata changed. Any failure stores an error
 * code and message in fields that onPostExecute later passes to the callback.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import com.google.api.client.http.HttpResponseException;
import com.google.api.services.drive.model.File;

import java.io.IOException;

final class DeleteFileTask extends AsyncTask<Object, Object, Boolean>{

    /**
     * These fields are set by the background step and read in onPostExecute, and AsyncTask makes
     * the background writes visible to the UI thread.
     */
    private int errorCode;
    private String errorMessage;
    private TransferCallback callback;
    private String fileId;
    final DriveManager manager;
	
	public DeleteFileTask(DriveManager manager, String fileId, TransferCallback callback) {
	    this.manager = manager;
	    this.callback = callback;
	    this.fileId = fileId;
	}

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // With a null callback the task reports nothing, and a success passes no payload.
        if (result && callback != null) {
        	callback.onSuccess(null);
        } else if (callback != null) {
            callback.onError(errorCode,
                    errorMessage, null);
        }
    }

	@Override
	protected Boolean doInBackground(Object... params) {
		return deleteFile();
	}

    private Boolean deleteFile() {
        if (!manager.isServiceReady()) {
            errorCode = 16776968;
            errorMessage = "drive service invalid!";
            return false;
        }

        File file = null;
        try {
            file = manager.getDriveFile(fileId);
        } catch (DriveException e) {
            e.printStackTrace();
            errorCode = e.getErrorCode();
            errorMessage = e.getMessage();
            return false;
        }
        
        try {
            // The delete uses the id from the fetched metadata, so a failed lookup stops the task
            // before any delete request is sent.
            manager.driveService.files().delete(file.getId()).execute();
            manager.notifyMetadataChanged();
            return true;
        } catch (HttpResponseException e) {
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
}
