/*
 * A dialog click handler that sets RESULT_OK and finishes the NoAdActivity whatever button was
 * pressed, because the which argument is ignored.
 */
package com.evrotia.go.backup.pro.admob;

import android.app.Activity;
import android.content.DialogInterface;

//*************
//处理关闭对话框的点击
//****************
final class CloseClickListener implements DialogInterface.OnClickListener {

	final NoAdActivity activity;
	
	CloseClickListener(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
