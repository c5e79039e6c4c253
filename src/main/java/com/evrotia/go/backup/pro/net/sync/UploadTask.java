/*
 * Uploads one local file into the owning BoxCloudProvider's backup folder on a background thread
 * and reports the uploaded item or an error code to a TransferCallback. doUpload checks
 * authentication, gets the folder id from ensureBackupFolder and looks for an item of the same
 * name in the provider's items list. It then calls uploadFile, which sends either a new version of
 * that item or a new file and retries failures. onPostExecute turns the entry and error fields
 * into one callback, and onCancelled reports through onLoaded instead.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 执行上传工作的异步线程
 */
final class UploadTask extends AsyncTask implements Cancelable {
	private File localFile; // 源磁盘文件
	private String remotePath; // 目标远程文件路径
	private TransferCallback listener; // 上传回调函数接口，主要是显示上传进度
	private SyncItem entry; // 已上传的文件
	
	private boolean cancelled = false;
	private int errorCode;
	private String errorMessage;

	final BoxCloudProvider manager;
	/**
	 * Starts at zero and is never reset, so it counts failures across the task's single upload.
	 */
	private int retryCount;
	/**
	 * 创建异步上传任务的构造函数
	 * @param manager 上传所属网盘
	 * @param localFile 源磁盘文件
	 * @param remotePath 目标远程文件路径
	 * @param listener 上传回调函数接口，主要是显示上传进度
	 */
	public UploadTask(BoxCloudProvider manager, File localFile, String remotePath, TransferCallback listener) {
		this.manager = manager;
		this.localFile = localFile;
		this.remotePath = remotePath;
		this.listener = listener;
	}
	/**
	 * Each attempt opens a fresh FileInputStream, so a retried upload starts from the beginning of
	 * the file. The loop ends when the library returns a non-null item, or rethrows once a failure
	 * pushes retryCount past 3.
	 */
	private com.box.a.b.j uploadFile(com.box.a.k.d filesManager, String folderId, File file, String fileId)
			throws com.box.b.b.a, com.box.a.d.d, com.box.a.d.a, InterruptedException, IOException {
		boolean done = false;
		com.box.a.b.j item = null;
		while (retryCount <= 3 && !done) {
			try {
				FileInputStream fileInputStream = new FileInputStream(file);
				try {
					if (fileId != null) {
						// 远程已有同名文件时上传为新版本
						item = filesManager.a(fileId, com.box.a.j.a.b.a(file.getName(), fileInputStream));
						// fileId is cleared after the first new-version attempt, so any retry
						// uploads a new file into folderId instead.
						fileId = null;
					} else {
						item = filesManager.a(com.box.a.j.a.b.a(folderId, file.getName(), fileInputStream));
					}
					if (item != null) {
						done = true;
					}
				} catch (com.box.b.b.a e) {
					e.printStackTrace();
					retryCount++;
					if (retryCount > 3) {
						throw e;
					}
				} catch (com.box.a.d.d e) {
					e.printStackTrace();
					retryCount++;
					if (retryCount > 3) {
						throw e;
					}
				} catch (com.box.a.d.a e) {
					e.printStackTrace();
					retryCount++;
					if (retryCount > 3) {
						throw e;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					retryCount++;
					if (retryCount > 3) {
						throw e;
					}
				} finally {
					fileInputStream.close();
				}
			} catch (IOException e) {
				throw e;
			}
		}
		return item;
	}
	private Boolean doUpload() {
		try {
			if (!manager.isAuthenticated()) {
				errorCode = 16776968;
				errorMessage = "box service invalid!";
				return false;
			}
			// Directories are refused here. A missing file is not checked; opening its stream
			// throws an IOException, which ends with the network-error code.
			if (localFile.exists() && localFile.isDirectory()) {
				throw new IllegalArgumentException("unsupport uploading whole directory!");
			}
			BoxAndroidClient client = BoxClientHolder.getInstance().getClient();
			com.box.a.k.e foldersManager = client.getFoldersManager();
			com.box.a.k.d filesManager = client.getFilesManager();
			String folderId = manager.ensureBackupFolder(client, foldersManager);

			String remoteId = null;
			// The last item whose name equals the local file's name supplies remoteId; with no
			// match it stays null and a new file is uploaded.
			for (com.box.a.b.j item : manager.items) {
				remoteId =  localFile.getName().equals(item.getName()) ? item.getId() : remoteId;
			}

			// A null folder id skips the upload and falls through to the generic code below.
			if (folderId != null) {
				try {
					com.box.a.b.j item = uploadFile(filesManager, folderId, localFile, remoteId);
					if (item != null) {
						entry = new BoxSyncItem(item, manager.items);
						return true;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					errorCode = 16776961;
					errorMessage = "Network error.";
				} catch (IOException e) {
					e.printStackTrace();
					errorCode = 16776961;
					errorMessage = "Network error.";
				}
			}
		} catch (com.box.b.b.a e) {
			errorCode = 16776967;
			errorMessage = "requests error";
			e.printStackTrace();
		} catch (com.box.a.d.d e) {
			e.printStackTrace();
			errorCode = 16776967;
			errorMessage = "no responses";
		} catch (com.box.a.d.a e) {
			e.printStackTrace();
			errorCode = 16776968;
			errorMessage = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 16777215;
			errorMessage = "unknown error.";
		}
		// A zero errorCode means no branch recorded a cause, as with a null folder id, so the
		// generic unknown-error code is used.
		if (errorCode == 0) {
			errorCode = 16777215;
			errorMessage = "unknown error.";
		}
		return false;
	}
	
	@Override
	public final void cancel2() {
		// Only requests AsyncTask cancellation and starts no stream closer.
		if (!isCancelled() && !cancelled) {
			cancel(true);
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return doUpload();
	}

	@Override
	protected final void onCancelled() {
		// When the task is cancelled, AsyncTask calls this instead of onPostExecute, so the
		// listener gets onLoaded(null) rather than a success or an error.
		if (listener != null) {
			listener.onLoaded(null);
		}
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		
		Boolean success = (result == null ? null : (Boolean)result);
		if (listener != null) {
			if (success != null && success) {
				if (!cancelled) {
					listener.onSuccess(entry);
				}
			} else {
				listener.onError(errorCode, errorMessage, null);
			}
		}
	}
	@Override
	protected final void onProgressUpdate(Object[] values) {
		Long[] progresses = (Long[])values;
		// The first value is reported as the amount sent, against the file's current length as the
		// total.
		if (listener != null) {
			long size = localFile.length();
			listener.onProgress(progresses[0].longValue(), size, null);
		}
	}
}
