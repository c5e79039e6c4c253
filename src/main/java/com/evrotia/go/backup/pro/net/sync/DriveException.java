package com.evrotia.go.backup.pro.net.sync;

/**
 * Google Drive 操作失败，带错误码（与 CloudException 相同的错误码）
 */
public final class DriveException extends CloudException {

	public DriveException(int code, String message) {
		super(code, message);
	}
}
