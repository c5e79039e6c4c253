/*
 * Binder holding the ForegroundWorkerService given at construction, so whoever holds the binder
 * can reach the service through getService.
 */
package com.evrotia.go.backup.pro.model;

import android.os.Binder;

public final class ServiceBinder extends Binder {
	final ForegroundWorkerService service;

	public ServiceBinder(ForegroundWorkerService service) {
		this.service = service;
	}

	public final ForegroundWorkerService getService() {
		return service;
	}
}
