/*
 * Parcelable creator that rebuilds NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo objects
 * from a parcel and allocates arrays of that element type behind an Object signature.
 */
package com.evrotia.go.backup.recent.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates {@link NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo} instances from a parcel.
 */
final class ExtraInfoCreator implements Parcelable.Creator<Object> {

	@Override
	public Object createFromParcel(Parcel in) {
		return new NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo(in);
	}

	@Override
	public Object[] newArray(int size) {
		return new NewLauncherDataRestoreEntry.NewLauncherDataExtraInfo[size];
	}

}
