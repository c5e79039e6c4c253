/*
 * Four-valued state: false, true, disabled, or not yet known.
 */
package com.evrotia.go.backup.pro.stat;

public enum ActionState {

	FALSE,
	TRUE,
	DISABLE,
	UNKNOWN;
}
