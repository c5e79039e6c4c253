package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import com.google.api.client.http.FileContent;
import com.google.api.client.http.HttpResponseException;
import com.google.api.services.drive.model.ParentReference;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Google Drive 上传任务：上传本地文件到云上路径，同名文件上传为新内容.
 */
final class DriveUploadTask extends AsyncTask<Object, Object, Object> implements Cancelable {
	private final DriveManager manager;
	private final File localFile;
	private final String remotePath;
	private final TransferCallback listener;
	private SyncItem entry;
	private int errorCode;
	private String errorMessage;

	DriveUploadTask(DriveManager manager, File localFile, String remotePath, TransferCallback listener) {
		this.manager = manager;
		this.localFile = localFile;
		this.remotePath = remotePath;
		this.listener = listener;
	}

	private Boolean upload() {
		if (!manager.isServiceReady()) {
			errorCode = 16776968;
			errorMessage = "drive service invalid!";
			return false;
		}
		if (localFile == null || !localFile.isFile()) {
			errorCode = 16776970;
			errorMessage = "cannot find the file";
			return false;
		}
		try {
			String path = remotePath;
			int slash = path.lastIndexOf('/');
			String folder = slash < 0 ? "" : path.substring(0, slash);
			String title = slash < 0 ? path : path.substring(slash + 1);
			if (title.length() == 0) {
				title = localFile.getName();
			}
			String folderId = manager.ensureFolder(folder);
			FileContent content = new FileContent("application/octet-stream", localFile);
			com.google.api.services.drive.model.File existing = null;
			for (com.google.api.services.drive.model.File f : manager.listChildren(folderId)) {
				if (title.equals(f.getTitle())) {
					existing = f;
				}
			}
			com.google.api.services.drive.model.File result;
			if (existing != null) {
				result = manager.driveService.files().update(existing.getId(), existing, content).execute();
			} else {
				com.google.api.services.drive.model.File meta = new com.google.api.services.drive.model.File()
						.setTitle(title).setParents(Arrays.asList(new ParentReference().setId(folderId)));
				result = manager.driveService.files().insert(meta, content).execute();
			}
			manager.notifyMetadataChanged();
			publishProgress(localFile.length());
			entry = new DriveFile(result, manager);
			return true;
		} catch (HttpResponseException e) {
			errorCode = e.getStatusCode() == 404 ? 16776970 : 16777215;
			errorMessage = e.getMessage();
		} catch (IOException e) {
			errorCode = 16776961;
			errorMessage = "Network error.";
		}
		return false;
	}

	@Override
	public void cancel2() {
		if (!isCancelled()) {
			cancel(true);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return upload();
	}

	@Override
	protected void onCancelled() {
		if (listener != null) {
			listener.onLoaded(null);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (listener != null) {
			if (Boolean.TRUE.equals(result)) {
				listener.onSuccess(entry);
			} else {
				listener.onError(errorCode, errorMessage, null);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null) {
			listener.onProgress(((Long) values[0]).longValue(), localFile.length(), null);
		}
	}
}
