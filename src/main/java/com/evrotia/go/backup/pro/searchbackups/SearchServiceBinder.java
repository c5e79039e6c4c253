/*
 * Hands the bound SearchRecordService to clients that cast the IBinder from onBind; getService
 * logs and returns the instance given at construction.
 */
package com.evrotia.go.backup.pro.searchbackups;

import android.os.Binder;
import android.util.Log;

public final class SearchServiceBinder extends Binder {
	
	final SearchRecordService service;

	public SearchServiceBinder(SearchRecordService p_service) {
		service = p_service;
	}
	
	public SearchRecordService getService() {
		Log.i("TEST", "getService");
		
		return service;
	}
}
