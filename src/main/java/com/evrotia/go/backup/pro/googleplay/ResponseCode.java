package com.evrotia.go.backup.pro.googleplay;

/**
 * Answer of the store to a billing request.
 */
public enum ResponseCode {
	RESULT_OK, RESULT_USER_CANCELED
}
