/*
 * Lets Android rebuild BackupPlan objects from a Parcel, such as an Intent extra, by handing each
 * Parcel to BackupPlan's Parcel constructor.
 */
package com.evrotia.go.backup.pro.schedules;

import android.os.Parcel;
import android.os.Parcelable;

final class BackupPlanCreator implements Parcelable.Creator<BackupPlan> {
	/*
	 * 解序列化的输入是一个Parcel实例
	 */
    @Override
    public BackupPlan createFromParcel(Parcel in) {
        return new BackupPlan(in);
    }

    /* 
     * 实现Parcelable接口的对象时需要实现Parcelable.Creator接口的newArray()方法。
     * 该方法必须返回一个数组，而数组的大小由方法的参数决定
     */
    @Override
    public BackupPlan[] newArray(int size) {
        return new BackupPlan[size];
    }
}
