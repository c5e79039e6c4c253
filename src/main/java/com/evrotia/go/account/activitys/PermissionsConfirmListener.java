package com.evrotia.go.account.activitys;

import android.view.View;

/** 
 * <br>类描述: 确定选择权限事件监听
 */
final class PermissionsConfirmListener implements View.OnClickListener {
	final PermissionsActivity activity;
	
	/**
	 * 构造函数
	 * @param permissionsActivity 权限页外部类引用
	 */
	PermissionsConfirmListener(final PermissionsActivity permissionsActivity) {
		activity = permissionsActivity;
	}

	@Override
	public final void onClick(View v) {
		// Stores requestedPermissions as the selection before registration starts.
		activity.setSelectedPermissions(activity.requestedPermissions);
		activity.startRegister();
	}
	
}
