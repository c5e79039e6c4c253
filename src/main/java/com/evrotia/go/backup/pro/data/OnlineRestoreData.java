package com.evrotia.go.backup.pro.data;

/**
 * A running restore that accepts events from its screen (RestoreService forwards them to its
 * worker). Returns false when no restore takes the event.
 */
public interface OnlineRestoreData {
	boolean onRestoreEvent(int what, int arg, Object obj);
}
