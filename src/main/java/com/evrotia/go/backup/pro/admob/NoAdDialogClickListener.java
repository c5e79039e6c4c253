/*
 * Routes the choices in the payment dialog. Item 0 records method 2 and checks the billing
 * service. Item 1 records method 1, shows a wait dialog and requests a Getjar purchase.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.DialogInterface;

//***************************
//处理付费对话框点击
//************************
final class NoAdDialogClickListener implements DialogInterface.OnClickListener {

	final NoAdActivity activity;
	
	NoAdDialogClickListener(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				new Thread(new DialogPositiveTask(this)).start();
				activity.checkBillingService();
				break;
			case 1:
				new Thread(new DialogNegativeTask(this)).start();
					activity.showWaitDialog();
					activity.requestGetjarPurchase();
				break;
			default:
				;
				break;
		}
		// This runs for every choice, including unhandled ones, so the dialog closes in each case.
		dialog.dismiss();
	}

}
