/*
 * Confirms the plan being edited. A non-premium user only gets the purchase flow, with code 19.
 * Otherwise it stores the schedule checkbox state and rebuilds the plan from the screen. It then
 * reports a time conflict, or asks for a cloud provider when the plan needs sync and no
 * authenticated client exists, or saves the plan and closes.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class EditPlanConfirmListener implements View.OnClickListener {
	final EditPlanActivity activity;

	EditPlanConfirmListener(EditPlanActivity editPlanActivity) {
		activity = editPlanActivity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.isPremium()) {
			final boolean enabled = activity.scheduleCheckBox.isChecked();
			PreferenceHelper.getInstance();
			PreferenceHelper.putBoolean(activity, "SCHEDULE_BACKUP_COVERTIP_KEY", enabled);

			activity.plan = EditPlanActivity.buildPlan(activity, activity.plan);

			// The checks run in this order, so a time conflict is reported even when a sync login
			// is also missing.
			if (activity.planScheduler.hasConflict(activity.plan)) {
				EditPlanActivity.showTimeConflictToast(activity);
			} else if (activity.plan.backupTypes.needsSync()
					&& (activity.cloudSyncClient == null || !activity.cloudSyncClient.isAuthenticated())) {
				EditPlanActivity.showCloudProviderChooser(activity);
			} else {
				final long planId = EditPlanActivity.savePlan(activity, activity.plan);

				// The next-backup toast is shown only for enabled plans; the screen closes either
				// way.
				if (activity.plan.enabled) {
					EditPlanActivity.showNextBackupToast(activity, planId);
				}

				activity.finish();
			}
		} else {
			PurchaseHelper.startPurchase(activity, 19);
		}
	}
}
