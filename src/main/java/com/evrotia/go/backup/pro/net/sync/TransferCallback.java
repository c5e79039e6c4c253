package com.evrotia.go.backup.pro.net.sync;

/**
 * In the tasks shown, each outcome reaches exactly one of onSuccess or onError. Codes seen include
 * 16776961 for network, 16776970 for a missing file and 16777215 for unknown.
 */
public interface TransferCallback {
	
	/**
	 * <br>功能简述:传输回调接口
	 * @param result：
	 */
	public void onSuccess(Object result);
	
	/**
	 * <br>功能简述:出错回调接口
	 * @param errorCode：
	 * @param errorMsg：
	 */
	public void onError(int errorCode, String errorMsg, Object result);

	/**
	 * <br>功能简述:进度回调接口
	 * @param transferredSize：
	 * @param totalSize：
	 */
	public void onProgress(long transferredSize, long totalSize, Object result);

    public void onLoaded(Object result);

}
