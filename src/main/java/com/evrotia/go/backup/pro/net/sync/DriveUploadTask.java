/*
 * Uploads one local file into a Drive folder path. It first checks the service and the local file,
 * then splits `remotePath` into a folder and a title at the last slash and makes sure the folder
 * exists. If that folder already has a child with the same title, that child's content is updated;
 * otherwise a new file is inserted under the folder. On success it reports full progress and wraps
 * the returned Drive file as the task's `entry`; any `IOException` goes to `failDrive` and the
 * task returns false.
 */
package com.evrotia.go.backup.pro.net.sync;

import com.google.api.client.http.FileContent;
import com.google.api.services.drive.model.ParentReference;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * Google Drive 上传任务：上传本地文件到云上路径，同名文件上传为新内容.
 */
final class DriveUploadTask extends CloudTransferTask {
	private final DriveManager manager;
	private final File localFile;
	private final String remotePath;

	DriveUploadTask(DriveManager manager, File localFile, String remotePath, TransferCallback listener) {
		super(listener, false);
		this.manager = manager;
		this.localFile = localFile;
		this.remotePath = remotePath;
	}

	@Override
	Boolean transfer() {
		if (!manager.isServiceReady()) {
			return fail(16776968, "drive service invalid!");
		}
		if (localFile == null || !localFile.isFile()) {
			return fail(16776970, "cannot find the file");
		}
		try {
			String path = remotePath;
			// Examples: "a/b/c.zip" gives folder "a/b" and title "c.zip"; "c.zip" gives folder ""
			// and title "c.zip"; "a/b/" gives an empty title, which the next check replaces with
			// the local file name.
			int slash = path.lastIndexOf('/');
			String folder = slash < 0 ? "" : path.substring(0, slash);
			String title = slash < 0 ? path : path.substring(slash + 1);
			if (title.length() == 0) {
				title = localFile.getName();
			}
			String folderId = manager.ensureFolder(folder);
			FileContent content = new FileContent("application/octet-stream", localFile);
			com.google.api.services.drive.model.File existing = null;
			// The loop does not break, so when several children share the title, the last one in
			// list order is the one updated.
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
			// Progress is published only once, after the request returns, with done equal to
			// total, so listeners see a jump straight to complete.
			publishProgress(localFile.length(), localFile.length());
			entry = new DriveFile(result, manager);
			return true;
		} catch (IOException e) {
			failDrive(e);
		}
		return false;
	}
}
