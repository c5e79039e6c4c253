/*
 * Looks up one remote entry by the folder name taken from a path and reports it to a
 * TransferCallback on the calling thread. run checks authentication, calls ensureBackupFolder,
 * then scans the provider's items list. When a listener is set, the finally block delivers exactly
 * one callback: success, a not-active error or the stored error code.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.text.TextUtils;

import com.box.boxandroidlibv2.BoxAndroidClient;
import com.evrotia.go.backup.pro.appwidget.DebugLog;

/**
 * 获取远程文件信息的主线程
 */
final class FileInfoRunnable implements Runnable {
	private String path; // 远程文件路径
	private TransferCallback listener; // 文件信息获取回调函数接口，主要是捕获获取到的文件信息
	private SyncItem entry;
	private int errorCode = 16776970; // kept when nothing is thrown and no entry matches: the file is missing
	private String errorMessage;

	final BoxCloudProvider manager;
	/**
	 * 创建异步线程获取远程文件信息的构造函数
	 * @param manager 要获取远程文件的网盘
	 * @param path 远程文件路径
	 * @param listener 回调函数接口，主要是捕获获取到的文件信息
	 */
	public FileInfoRunnable(BoxCloudProvider manager, String path, TransferCallback listener) {
		this.manager = manager;
		// A null or empty path is logged and rejected here.
		if (TextUtils.isEmpty(path)) {
			String args = "path = "+ path;
			DebugLog.log("BoxManager", "GetFileInfoRunnable : "+args+"\n");
			DebugLog.flush();
			throw new IllegalArgumentException("invalid path!");
		}
		this.path = path;
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			if (!manager.isAuthenticated()) {
				errorCode = 16776968;
				errorMessage = "box service invalid!";
				// Returning here still runs the finally block, which reports this code because
				// entry is still null.
				return;
			}
			BoxAndroidClient client = BoxClientHolder.getInstance().getClient();
			com.box.a.k.e foldersManager = client.getFoldersManager();
			client.getFilesManager();
			manager.ensureBackupFolder(client, foldersManager);
			String folderName = BoxCloudProvider.extractFolderName(path);
			// With a name, the last item whose name equals it wins; without one, entry ends as the
			// last item in the list, or stays null if the list is empty.
			if (folderName != null) {
				for (com.box.a.b.j item : manager.items) {
					if (folderName.equals(item.getName())) {
						entry = new BoxSyncItem(item, manager.items);
					}
				}
			} else {
				for (com.box.a.b.j item : manager.items) {
					entry = new BoxSyncItem(item, manager.items);
				}
			}
		} catch (com.box.b.b.a e) {
			errorCode = 16776967;
			errorMessage = "requests error";
			e.printStackTrace();
		} catch (com.box.a.d.d e) {
			// A b() value of 404 gets the same code the field starts with for a missing entry; any
			// other value gets the request-error code.
			if (e.b() == 404) {
				errorCode = 16776970;
			} else {
				errorCode = 16776967;
			}
			e.printStackTrace();
			errorMessage = "no responses";
		} catch (com.box.a.d.a e) {
			e.printStackTrace();
			errorCode = 16776968;
			errorMessage = e.getMessage();
		} catch (Exception e) {
			e.printStackTrace();
			errorCode = 16777215;
			errorMessage = "unknown error.";
		} finally {
			if (listener != null) {
				if (entry != null) {
					// An entry that is found but not active is reported as an error with that same
					// code and no message.
					if (!entry.isActive()) {
						listener.onError(16776970, null, null);
					} else {
						listener.onSuccess(entry);
					}
				} else {
					listener.onError(errorCode, errorMessage, null);
				}
			}
		}
	}
}
