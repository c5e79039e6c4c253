/*
 * Downloads a Drive file, or the non-folder files directly inside a Drive folder, on the AsyncTask
 * thread. transfer resolves the path through DriveManager.getDriveFile and keeps the result as
 * entry, so later callbacks carry it. It then hands each file to downloadOne, which streams the
 * file to disk and publishes byte progress. Errors become error codes through fail or failDrive.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Google Drive 下载任务：把云上的文件（或文件夹中的文件）下载到本地目录.
 */
final class DriveDownloadTask extends CloudTransferTask {
	private final DriveManager manager;
	private final String remotePath;
	private final File localDir;

	DriveDownloadTask(DriveManager manager, String remotePath, File localDir, TransferCallback listener) {
		super(listener, true);
		if (localDir == null) {
			throw new IllegalArgumentException("invalid argument");
		}
		this.manager = manager;
		this.remotePath = remotePath;
		this.localDir = localDir;
	}

	private void downloadOne(com.google.api.services.drive.model.File item, File dir) throws IOException {
		File target = new File(dir, item.getTitle());
		InputStream in = manager.driveService.files().get(item.getId()).executeMediaAsInputStream();
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				// A missing file size is reported as a total of -1.
				long total = item.getFileSize() == null ? -1 : item.getFileSize();
				long done = 0;
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					// Checked once per 8 KB chunk: a cancelled download stops writing, and the
					// partial file is deleted once both streams are closed.
					if (isCancelled()) {
						break;
					}
					out.write(buf, 0, n);
					done += n;
					publishProgress(done, total);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		if (isCancelled()) {
			target.delete();
		}
	}

	@Override
	Boolean transfer() {
		try {
			com.google.api.services.drive.model.File item = manager.getDriveFile(remotePath);
			// Set before any download, so onError for a later failure still reports the remote
			// entry.
			entry = new DriveFile(item, manager);
			if (!localDir.exists()) {
				localDir.mkdirs();
			}
			if (DriveManager.FOLDER_MIME_TYPE.equals(item.getMimeType())) {
				File dir = new File(localDir, item.getTitle());
				dir.mkdirs();
				List<com.google.api.services.drive.model.File> children = manager.listChildren(item.getId());
				if (children != null) {
					for (com.google.api.services.drive.model.File child : children) {
						// Subfolders are skipped, not entered, and a cancel stops any further
						// children from starting.
						if (!DriveManager.FOLDER_MIME_TYPE.equals(child.getMimeType()) && !isCancelled()) {
							downloadOne(child, dir);
						}
					}
				}
			} else {
				downloadOne(item, localDir);
			}
			return true;
		} catch (DriveException e) {
			fail(e.getErrorCode(), e.getMessage());
		} catch (IOException e) {
			failDrive(e);
		}
		return false;
	}
}
