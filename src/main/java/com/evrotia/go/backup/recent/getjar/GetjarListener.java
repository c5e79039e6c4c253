package com.evrotia.go.backup.recent.getjar;

/**
 * App-wide listener told once a GetJar payment succeeded or a GetJar licence was found.
 */
public interface GetjarListener {

	void onSuccess();
}
