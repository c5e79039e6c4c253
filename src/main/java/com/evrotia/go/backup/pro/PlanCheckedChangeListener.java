/*
 * Handles a plan's on/off checkbox. Turning a plan on must pass three gates in order: an immediate
 * one-time backup shows the time-conflict dialog, an expired schedule is refused with a toast, and
 * a plan needing sync without an authenticated sync manager opens the provider dialog. Turning a
 * plan off always goes through. Once allowed, the state is saved, the next run is announced if the
 * plan is enabled, and the list is refreshed.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.schedules.BackupPlan;
import com.evrotia.go.backup.pro.schedules.BackupScheduler;

/**
 * 方案变更响应
 */
final class PlanCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final PlanCursorAdapter adapter;

    PlanCheckedChangeListener(PlanCursorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The plan is read from the tag that bindView sets; a view without one is ignored.
        BackupPlan selectedPlan = (BackupPlan)buttonView.getTag();
        if (selectedPlan != null) {
            if (isChecked) { // 如果是要开启方案
                if (adapter.activity.planManager.isImmediateBackup(selectedPlan)) {// 当前方案是单次立即备份
                    ScheduledPlanListActivity.showTimeConflictDialog(adapter.activity, selectedPlan);
                    // Returns before saving, without resetting the checkbox as the other two gates
                    // do.
                    return;
                } else if (BackupScheduler.isExpired(selectedPlan)) {// 计划过期
                    // The listener is detached while the box is reset, so setChecked(false) does
                    // not re-enter this method and save a disable.
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    Toast.makeText(adapter.activity, R.string.msg_schedule_expired,
                            Toast.LENGTH_SHORT).show();
                    return;
                } else if (selectedPlan.backupTypes.needsSync() && !(adapter.activity.syncManager != null
                        && adapter.activity.syncManager.isAuthenticated())) {// 需要同步远程存储而同步服务未配置
                    buttonView.setOnCheckedChangeListener(null);
                    buttonView.setChecked(false);
                    buttonView.setOnCheckedChangeListener(this);
                    ScheduledPlanListActivity.showCloudProviderDialog(adapter.activity);
                    return;
                }
            }

            // 设置方案有效性
            adapter.activity.planManager.setPlanEnabled(selectedPlan, isChecked);
            if (isChecked) {
                ScheduledPlanListActivity.showNextBackupToast(adapter.activity, selectedPlan);
            }
            // 组件更新
            adapter.activity.refreshList();
        }
    }
}
