package com.evrotia.go.account.activitys;

import android.view.View;

/** 
 * <br>类描述: 放弃按钮事件监听
 */
final class PermissionsExitListener implements View.OnClickListener {
	final PermissionsActivity activity;
	
	/**
	 * 构造函数
	 * @param permissionsActivity 权限页外部类引用
	 */
	PermissionsExitListener(final PermissionsActivity permissionsActivity) {
		activity = permissionsActivity;
	}

	/**
	 * Abandoning calls the static reset and closes the permissions screen without granting anything.
	 */
	@Override
	public final void onClick(View v) {
		PermissionsActivity.reset();
		activity.finish();
	}
	
}
