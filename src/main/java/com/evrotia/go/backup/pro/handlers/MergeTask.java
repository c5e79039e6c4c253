package com.evrotia.go.backup.pro.handlers;

import android.content.Context;

import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataCallback;

/**
 * Base of one merge step that copies data from sourceRecord into targetRecord. Subclasses give a
 * progress weight and do the work in restore().
 */
public abstract class MergeTask {
	private boolean cancelled = false;
	/** 目标备份记录 */
	protected RestorableRecord targetRecord;
	/** 源备份记录 */
	protected RestorableRecord sourceRecord;
	protected DataCallback listener;
	
	/**
	 * 构造函数
	 * @param target 目标备份记录
	 * @param source 源备份记录
	 * @param listener
	 */
	public MergeTask(RestorableRecord target, RestorableRecord source, DataCallback listener) {
		this.targetRecord = target;
		this.sourceRecord = source;
		this.listener = listener;
	}
	
	/**
	 * 获得标题
	 * @param context
	 * @return
	 */
	public String getTitle(Context context) {
		return "";
	}
	
	/**
	 * 选项对应的任务权重，用于百分比计算
	 * @return
	 */
	public abstract int getWeight();
	
	/**
	 * 还原备份数据
	 * @return
	 */
	public abstract boolean restore();
	
	/**
	 * 请求关闭任务
	 */
	public void cancel() {
		// This only sets a flag. A running restore() stops early only if it checks isCancelled().
		this.cancelled = true;
	}
	
	/**
	 * 检查是否有停止请求
	 * @return
	 */
	public final boolean isCancelled() {
		return this.cancelled;
	}
	
}
