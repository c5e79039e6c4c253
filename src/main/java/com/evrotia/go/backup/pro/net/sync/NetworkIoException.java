/*
 * CloudException with fixed code 16776961 for a failed local network connection.
 */
package com.evrotia.go.backup.pro.net.sync;

/*
 * 本地网络连接失败
 */
public final class NetworkIoException extends CloudException {
	public NetworkIoException() {
		super(16776961, "network io error");
	}
}
