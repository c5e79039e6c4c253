/*
 * Contract for a cloud storage backend: authentication, account login and logout, and file
 * operations whose outcome arrives through a TransferCallback. Uploads and downloads also return a
 * Cancelable handle.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.content.Context;

import java.io.File;

/**
 * <br>功能简述:云服务存储抽象接口
 */
public interface CloudStorage {
	
	public void authenticate(Context context, TransferCallback callback);

	public boolean isAuthenticated();

	public CloudAccount login(TransferCallback callback);

	public void logout(Context context);

	public void reset();

	public String getRootPath();

	public String getAccessToken();

	public int getState();
	

	/**
	 *上传本地文件到云上
	 */
	public Cancelable uploadFile(File file, String fileCloudPath, TransferCallback callback);
	

	public Cancelable downloadFile(String fileCloudPath, File dstFile,
			TransferCallback callback);

	public void delete(String folderPath, TransferCallback callback);

	/**
	 * Unlike the other file operations, this one returns its result directly and reports failure
	 * by throwing CloudException.
	 */
	public SyncItem getFileInfo(String fileCloudPath) throws CloudException;

	public void createFolder(String folderPath, TransferCallback callback);

	public void init(Context context);

}
