/*
 * Binds each plan cursor row to a layout_plan_info view: a title describing the backup types, a
 * summary of start time and repeat mode, a pay marker, and an enable checkbox. Pro and free builds
 * differ in which of the marker and the checkbox is shown. One PlanCheckedChangeListener instance
 * is shared by every row and finds its plan through the checkbox tag.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.schedules.BackupPlan;

/**
 * 备份方案列表适配器
 */
final class PlanCursorAdapter extends CursorAdapter {
    final ScheduledPlanListActivity activity;

    private LayoutInflater inflater;

    private CompoundButton.OnCheckedChangeListener checkedListener = new PlanCheckedChangeListener(this);

    public PlanCursorAdapter(ScheduledPlanListActivity activity, Context context, Cursor c) {
        // The third argument turns on auto-requery, so changes to the cursor's content refresh the
        // list.
        super(context, c, true);
        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
    }

    public final void clearCursor() {
        // changeCursor(null) also closes the previous cursor, which leaves the list empty.
        this.changeCursor(null);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // 获得游标对应的方案信息
        BackupPlan plan = new BackupPlan(cursor);

        // 显示备份类别
        TextView titleView = (TextView)view.findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(BackupPlan.describeBackupTypes(context, plan.backupTypes));
        }

        // 显示计划日期
        TextView textView = (TextView)view.findViewById(R.id.summary);
        if (textView != null) {
            String beginning = ScheduledPlanListActivity.getPlanTimeText(activity, plan);
            String divider = " , ";
            // The repeat label is looked up by the enum's ordinal, so the repeat_modes array must
            // list modes in the same order as the enum; the text reads as start time, " , ", then
            // the mode label.
            String repeat = activity.getResources().getStringArray(R.array.repeat_modes)[plan.repeatType
                    .ordinal()];
            textView.setText(beginning + divider + repeat);
        }

        // 根据版本决定View可见性
        boolean proVersion = activity.isProVersion();
        ImageView adView = (ImageView)view.findViewById(R.id.pay_marker);
        if (adView != null) {
            adView.setVisibility((proVersion) ? View.GONE : View.VISIBLE);
        }

        // 更新复选框
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.checkbox);
        if (checkBox != null) {
            checkBox.setVisibility((proVersion) ? View.VISIBLE : View.INVISIBLE);
            // 根据游标信息设置选中状态
            boolean checked = (cursor.getInt(9) == 1);
            // Detaching before setChecked keeps the rebinding of a recycled row from toggling a
            // plan; the tag is set before the listener is reattached, so the listener finds this
            // row's plan.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(checked);
            checkBox.setTag(plan);
            checkBox.setOnCheckedChangeListener(checkedListener);
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.layout_plan_info, null);
    }

}
