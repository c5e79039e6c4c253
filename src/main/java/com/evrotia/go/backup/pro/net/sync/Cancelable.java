package com.evrotia.go.backup.pro.net.sync;

/**
 * 云盘提供异步工作的接口
 */
public interface Cancelable {
	/**
	 * 取消异步任务
	 */
	void cancel2();
}
