package com.evrotia.go.backup.pro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a ParcelableAction from a parcel whose first int is a type tag. Tag 0 yields null, 2
 * and 3 build actions that carry no further data, and 1 and 4 read their own fields from the
 * parcel. Any other tag throws IllegalArgumentException.
 */
final class ParcelableActionCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		int type = source.readInt();
		ParcelableAction action = null;
		switch (type) {
			case 0: {
				action = null;
				break;
			}
			case 1: {
				action = ParcelableAction.DeleteFileAction.fromParcel(source);
				break;
			}
			case 2: {
				action = new ParcelableAction.ReleaseBackupableRecordAction();
				break;
			}
			case 3: {
				action = new ParcelableAction.RebootAction();
				break;
			}
			case 4: {
				action = ParcelableAction.DeleteRecordAction.fromParcel(source);
				break;
			}
			default: {
				throw new IllegalArgumentException("Unknown ParcelableAction type: " + type);
			}
		}
		return action;
	}

	@Override
	public final Object[] newArray(int size) {
		return new ParcelableAction[size];
	}
}
