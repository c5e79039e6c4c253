/*
 * FutureTask that hands its Callable's outcome to a TransferCallback once the task completes.
 * done() collects the result, turns a CloudException cause into an error code and message, then
 * calls onSuccess for a non-null result or onError otherwise.
 */
package com.evrotia.go.backup.pro.net.sync;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

final class DropboxCallbackTask<V> extends FutureTask<V> {
    final DropboxManager owner;
    private int errorCode;
    private String errorMessage;
    private TransferCallback callback;

    public DropboxCallbackTask(DropboxManager parent, TransferCallback callback, Callable callable) {
	super(callable);
	this.owner = parent;
	this.callback = callback;
    }

    private void deliverResult(V result) {
	if (callback != null) {
	    // A null result counts as failure even when the Callable returned null normally. errorCode
	    // then stays 0 with a null message unless a CloudException was caught; a
	    // FileMissingException, for example, gives 16776970 and its message.
	    if (result == null) {
		callback.onError(errorCode, errorMessage, null);
	    } else {
		callback.onSuccess(result);
	    }
	}
    }

    @Override
    protected final void done() {
	// retrieve the result from callable
	V result = null;
	try {
	    result = get(30000L, TimeUnit.MILLISECONDS);
	} catch (TimeoutException e) {
		errorCode = 16776977;
		errorMessage = "server time out";
	} catch (ExecutionException e) {
	    Throwable cause = e.getCause();
	    if (cause instanceof CloudException){
	        errorCode = ((CloudException)cause).getErrorCode();
            errorMessage = ((CloudException)cause).getMessage();
	    }
	} catch (InterruptedException e) {
	    // It should be ok when blocked thread is awakened.
	} finally {
	    deliverResult(result);
	}
    }
}
