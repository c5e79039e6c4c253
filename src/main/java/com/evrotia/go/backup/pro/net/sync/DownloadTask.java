/*
 * Downloads items from the owning BoxCloudProvider's items list into a local directory on a
 * background thread, then reports success or an error code to a TransferCallback on the UI thread.
 * downloadAll chooses which items to fetch from the folder name taken from the remote path,
 * downloadFile streams each one to disk, and onPostExecute turns the stored entry and error fields
 * into one callback. Cancelling goes through cancel2, which starts a StreamCloser that closes the
 * open input stream under the shared lock.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.evrotia.go.backup.pro.appwidget.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 执行下载任务的异步线程
 */
final class DownloadTask extends AsyncTask implements Cancelable {
	private File localDir; // 目标磁盘目录
	private String remotePath; // 源远程文件路径
	private TransferCallback listener; // 下载回调函数接口，主要是显示下载进度

	private SyncItem entry;

	/**
	 * Set by cancel2 so onPostExecute holds back onSuccess even if the work finished.
	 */
	private boolean cancelled = false;
	/**
	 * Guards inputStream; StreamCloser synchronizes on this same object when it closes the stream
	 * from another thread.
	 */
	Object lock = new byte[1];
	InputStream inputStream;

	/**
	 * Zero means no cause was recorded; onPostExecute swaps zero for a default code before calling
	 * onError.
	 */
	private int errorCode;
	private String errorMessage;

	final BoxCloudProvider manager;
	private int retryCount;
	/**
	 * 创建异步下载任务的构造函数
	 * @param manager 下载所属网盘
	 * @param remotePath 源远程文件路径
	 * @param localDir 目标磁盘目录
	 * @param listener 下载回调函数接口，主要是显示下载进度
	 */
	public DownloadTask(final BoxCloudProvider manager, String remotePath, File localDir, TransferCallback listener) {
		this.manager = manager;
		// A null target directory is logged and rejected here, so downloadAll can use localDir
		// without checking.
		if (localDir == null) {
			String args = "localDir = "+ localDir;
			DebugLog.log("BoxManager", "FileUploadTask : "+args+"\n");
			DebugLog.flush();
			throw new IllegalArgumentException("invalid argument");
		}
		this.remotePath = remotePath;
		this.localDir = localDir;
		this.listener = listener;
		this.retryCount  = 0;
	}
	private static SyncItem wrapEntry(com.box.a.b.j item, List<com.box.a.b.j> items) {
		return new BoxSyncItem(item, items);
	}
	/**
	 * Opens the remote content for fileId, retrying the open after a library failure, then copies
	 * it byte by byte into name under baseDir. Example: three failures bring retryCount to 3 and
	 * the open is tried again; a fourth makes it 4 and the exception propagates.
	 */
	private void downloadFile(File baseDir, String name, String fileId, com.box.a.k.d filesManager)
			throws IOException, com.box.b.b.a, com.box.a.d.d, com.box.a.d.a {
		retryCount = 0;
		if (retryCount <= 3 ) {
			try {
				// A task that is already cancelled returns before the output file is created.
				synchronized (lock) {
					if (isCancelled()) {
						return;
					}
				}
				FileOutputStream out = new FileOutputStream(new File(baseDir, name));
				try {
					// The stream is assigned while lock is held, so StreamCloser sees either null
					// or the opened stream.
					synchronized (lock) {
						while (true) try {
							inputStream = filesManager.a(fileId);
							break;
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
						}
					}
					while (true) {
						int b = inputStream.read();
						if (b == -1) break;
						out.write(b);
					}
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
					out.close();
				}
			} catch (IOException e) {
				throw e;
			}
		}
	}
	/**
	 * Returns true when at least one item was wrapped into entry; otherwise it records a code and
	 * message for onPostExecute. A named folder other than MMS_Backup downloads items with that
	 * exact name straight into localDir; in the other branch a subdirectory is made, and for
	 * MMS_Backup only .pdu items are fetched, otherwise every item.
	 */
	private Boolean downloadAll() {
		try {
			if (!manager.isAuthenticated()) {
				errorCode = 16776968;
				errorMessage = "box service invalid!";
				return false;
			}
			if (!localDir.exists()) {
				localDir.mkdirs();
			}
			BoxAndroidClient client = BoxClientHolder.getInstance().getClient();
			com.box.a.k.e foldersManager = client.getFoldersManager();
			com.box.a.k.d filesManager = client.getFilesManager();
			manager.ensureBackupFolder(client, foldersManager);
			String folder = BoxCloudProvider.extractFolderName(remotePath);
			processedCount = 0;
			if (folder != null && !"MMS_Backup".equals(folder)) {
				for (com.box.a.b.j item : manager.items) {
					if (folder.equals(item.getName())) {
						entry = wrapEntry(item, manager.items);
						downloadFile(localDir, item.getName(), item.getId(), filesManager);
					}
					processedCount++;
				}
			} else {
				final File folderDir = new File(localDir, folder);
				if (!folderDir.exists()) {
					folderDir.mkdir();
				}
				processedCount = 0;
				int count = 0;
				if ("MMS_Backup".equals(folder)) {
					for (final com.box.a.b.j item : manager.items) {
						if (item.getName().endsWith(".pdu")) {
							entry = wrapEntry(item, manager.items);
							downloadFile(folderDir, item.getName(), item.getId(), filesManager);
							count++;
						}
						processedCount++;
					}
				} else {
					for (final com.box.a.b.j item : manager.items) {
						entry = wrapEntry(item, manager.items);
						downloadFile(folderDir, item.getName(), item.getId(), filesManager);
						count++;
						processedCount++;
					}
				}
				totalCount = count;
			}
			// entry holds the last item wrapped; if nothing matched, the fallback code is stored
			// and the method falls through to return false.
			if (entry != null) {
				return true;
			}
			errorCode = 16776970;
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
		} catch (IOException e) {
			e.printStackTrace();
			errorCode = 16776961;
			errorMessage = "Network error.";
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 16777215;
			errorMessage = "unknown error.";
		}
		return false;
	}
	private int processedCount  = 0;
	private int totalCount = 0;
	private int progress;
	@Override
	public final void cancel2() {
		// Acts at most once, since the flag and isCancelled block repeat calls. The stream is
		// closed on its own thread because closing must wait for lock, which downloadFile holds
		// while it opens the stream.
		if (!isCancelled() && !cancelled) {
			new Thread(new StreamCloser(this)).start();
			cancelled = true;
			cancel(true);
		}
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return downloadAll();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A true result reports entry unless cancel2 was called; anything else, null included,
		// reports the stored code and message together with entry.
		Boolean success = (result == null ? null : (Boolean)result);
		if (listener != null) {
			if (success != null && success) {
				if (!cancelled) {
					listener.onSuccess(entry);
				}
			} else {
				if (errorCode == 0) {
					errorCode = 16776970;
				}
				listener.onError(errorCode, errorMessage, entry);
			}
		}
	}
	@Override
	protected final void onProgressUpdate(Object[] values) {
		Long[] progresses = (Long[])values;
		if (listener != null && !isCancelled()) {
			// Bytes done in the current file as a fraction, plus finished items, over totalCount,
			// as a percentage. Example: 512 of 1024 bytes with processedCount 1 and totalCount 4
			// gives (0.5 + 1) / 4 * 100 = 37.5, cast to 37.
			progress = (int) (((progresses[0].floatValue() / progresses[1]) + processedCount )/ totalCount * 100);
			listener.onProgress(progress, 100, entry);
		}
	}
}
