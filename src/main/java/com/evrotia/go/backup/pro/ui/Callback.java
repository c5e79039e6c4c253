/*
 * Parameterless callback; implementers run their work when onAction is called.
 */
package com.evrotia.go.backup.pro.ui;

public interface Callback {
	void onAction();
}
