/*
 * Holds the email suggestions for the registration email field and creates its EmailSuggestFilter
 * on first request. The filter reaches the activity's lastSuggestedInput through the activity
 * field and refills this adapter with each result.
 */
package com.evrotia.go.account.activitys;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

/** 
 * <br>类描述: 自动补全文本适配器
 */
final class EmailSuggestAdapter extends ArrayAdapter<String> implements Filterable {
	final RegisterActivity activity;

	private EmailSuggestFilter filter; // 自动补全过滤器

	/**
	 * 构造函数
	 * @param reg 外部类引用
	 * @param context 上下文环境
	 * @param resource 视图资源ID
	 */
	public EmailSuggestAdapter(RegisterActivity reg, final Context context, final int resource) {
		super(context, resource);
		activity = reg;
	}

	@Override
	public final Filter getFilter() {
		// One filter per adapter, created once and reused on every later call.
		if (filter == null) {
			filter = new EmailSuggestFilter(this);
		}
		return filter;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
}
