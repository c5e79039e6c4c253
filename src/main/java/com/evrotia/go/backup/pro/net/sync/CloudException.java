/*
 * Checked cloud-service exception carrying an integer error code next to its message.
 */
package com.evrotia.go.backup.pro.net.sync;

/**
 * <br>功能简述:云服务异常的基类，带错误码
 */
public class CloudException extends Exception {

    private int errorCode;

    /**
     * Leaves errorCode at 0.
     */
    public CloudException() {
	super();
    }

    public CloudException(int code, String message) {
	super(message);
	errorCode = code;
    }
    
    public final int getErrorCode() {
	    return errorCode;
    }
    
}
