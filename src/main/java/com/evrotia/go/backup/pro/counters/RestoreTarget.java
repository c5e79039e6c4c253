package com.evrotia.go.backup.pro.counters;

import android.os.Handler;

/**
 * 数据导入目标
 * 
 */
public final class RestoreTarget {

	/**
	 * 消息处理句柄
	 */
	public Handler handler;

	/**
	 * 源路径
	 */
	public String path;

}
