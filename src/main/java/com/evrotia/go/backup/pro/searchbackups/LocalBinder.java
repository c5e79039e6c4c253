/*
 * Binder that gives clients of the bound SearchRecordService the exact instance it was built with,
 * and logs each lookup.
 */
package com.evrotia.go.backup.pro.searchbackups;

import android.os.Binder;
import android.util.Log;

public final class LocalBinder extends Binder{
	final SearchRecordService service;

	public LocalBinder(SearchRecordService searchrecordservice)
    {
        service = searchrecordservice;
    }

    public final SearchRecordService getService()
    {
    	Log.i("TEST", "getService");
        return service;
    }
}
