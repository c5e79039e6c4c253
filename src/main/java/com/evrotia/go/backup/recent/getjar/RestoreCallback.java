/*
 * Callback for a restore, told of progress as a number and of completion.
 */
package com.evrotia.go.backup.recent.getjar;

public interface RestoreCallback {
	void onComplete();
	void onProgress(int number);
}
