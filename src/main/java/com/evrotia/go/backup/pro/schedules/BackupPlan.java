/*
 * Holds one scheduled backup: what to back up, the time of day, the repeat rule with its week or
 * month day, a reminder, an enabled flag and a run count. A plan is built with the current time,
 * read from a row of the plans table, or rebuilt from a Parcel so that it can travel in an Intent.
 * The Parcel constructor must read the fields in the same order writeToParcel writes them.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupType;

import java.util.Calendar;

/**
 * 备份计划
 */
public class BackupPlan implements Parcelable {
    /**
     * 用于从Parcel恢复BackupPlan的Creator（Parcelable.Creator）
     */
    public static final Parcelable.Creator<BackupPlan> CREATOR = new BackupPlanCreator();

    /**
     * -1 marks a plan with no database row yet; the Cursor constructor takes the row's _id.
     */
    public int planId = -1;
    public BackupType backupTypes;
    public int hour;
    public int minutes;
    public long startTime;
    /**
     * RepeatType has 4 value, ONE_OFF, DAILY, WEEKLY, MONTHLY
     */
    public RepeatType repeatType;
    public int dayOfWeek;
    public int dayOfMonth;
    public int reminder;
    public boolean enabled;
    public int runTimes;

    /**
     * Starts a disabled one-off plan at the current hour and minute, with no reminder and no runs.
     */
    public BackupPlan(){
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(System.currentTimeMillis());
        hour = ca.get(Calendar.HOUR_OF_DAY);
        minutes = ca.get(Calendar.MINUTE);
        repeatType = RepeatType.ONE_OFF;
        enabled = false;
        reminder = 0;
        runTimes = 0;
    }
    
    /**
     * 从数据库获取计划时，传入到了Cursor，而在这个构造函数中，根据Cursor，初始化了BackupPlan
     * @param cursor
     */
    public BackupPlan(Cursor cursor){
    	// Column indexes follow ScheduleColumns.columns, which both PlanDatabase queries use as
    	// the projection, so index 5 is repeat and 6 is day_of_week.
    	planId = cursor.getInt(0);
    	int type = cursor.getInt(1);
        // 将类型值 0、1、2 转换为对应的备份标志
        if (type == 0) {
            type = 8;
        } else if (type == 1) {
            type = 32;
    	} else if (type == 2) {
            type = 40;
    	}
    	
    	backupTypes = new BackupType(type);
    	hour = cursor.getInt(2);
    	minutes = cursor.getInt(3);
    	startTime = cursor.getLong(4);
    	dayOfWeek = cursor.getInt(6);
    	dayOfMonth = cursor.getInt(7);
    	// repeat holds an enum ordinal, so reordering RepeatType changes what stored rows mean,
    	// and a value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
    	repeatType = RepeatType.values()[cursor.getInt(5)];
    	reminder = cursor.getInt(8);
    	enabled = (cursor.getInt(9) == 1 ? true : false);
    	runTimes = cursor.getInt(10);
    }
    
    /**
     * 构造函数：根据序列化和反序列化的载体(Parcel)初始化BackupPlan
     */
    public BackupPlan(Parcel p){
    	// Reads in writeToParcel's order, which differs from the cursor's: dayOfWeek and
    	// dayOfMonth come before repeatType.
    	planId = p.readInt();
    	backupTypes = new BackupType(p.readInt());
    	hour = p.readInt();
    	minutes = p.readInt();
    	startTime = p.readLong();
    	dayOfWeek = p.readInt();
    	dayOfMonth = p.readInt();
    	repeatType = RepeatType.values()[p.readInt()];
    	reminder = p.readInt();
    	enabled = (p.readInt() == 1 ? true : false);
    	runTimes = p.readInt();
    }
    
    /**
     * 描述内容的种类
     * return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeToParcel方法：将类的数据写入外部提供的Parcel中
     * createFromParcel()对应着这里写入，读出的顺序一定相同
     * @param dest, 对象被写入的Parcel
     * @param flags, 对象如何被写入的附加标志.可能是0或PARCELABLE_WRITE_RETURN_VALUE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeInt(this.planId);
    	dest.writeInt(this.backupTypes.getFlags());
    	dest.writeInt(this.hour);
    	dest.writeInt(this.minutes);
    	dest.writeLong(this.startTime);
    	dest.writeInt(this.dayOfWeek);
    	dest.writeInt(this.dayOfMonth);
    	dest.writeInt(this.repeatType.ordinal());
    	dest.writeInt(this.reminder);
    	dest.writeInt(this.enabled ? 1 : 0);
    	dest.writeInt(this.runTimes);
    }

    /**
     * 根据BackupType生成备份内容的描述文字
     * @param context
     * @param bt
     * @return 描述文字，bt为null时返回null
     */
    public static String describeBackupTypes(Context context, BackupType bt) {
        if (bt == null) {
            return null;
        }

        // Parts are joined with a comma only after an earlier part was appended, so user data plus
        // system data gives the user-data text, one comma, then the system-data text.
        final boolean userSelected = bt.includesUserData();
        final boolean userAppSelected = bt.includesUserApp();
        final boolean systemSelected = bt.includesSystemData();

        StringBuilder buffer = new StringBuilder();
        if (userSelected) {
            buffer.append(context.getString(R.string.backup_type_user_data));
        }
        if (userAppSelected) {
            if (userSelected) {
                buffer.append(",");
            }
            buffer.append(context.getString(R.string.backup_type_user_app));
        }
        if (systemSelected) {
            if (userSelected || userAppSelected) {
                buffer.append(",");
            }
            buffer.append(context.getString(R.string.backup_type_system_data));
        }

        // The joined list is formatted into backup_type_content; with no part selected, an empty
        // list is passed in.
        return context.getString(R.string.backup_type_content, buffer.substring(0));
    }
}
