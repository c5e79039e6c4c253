/*
 * Base class for work that runs on its own HandlerThread and is driven by messages posted to a
 * WorkerHandler. Subclasses supply checkWork and doWork. stop sets the flag that shouldStop
 * reports. pause, quit and postProgress post messages to the handler, which exists only between
 * start and onQuit.
 */
package com.evrotia.go.backup.pro.model;

import android.os.HandlerThread;

public abstract class BackgroundWorker {

    private WorkerHandler handler;
    private String name;
    boolean stopped;
    EngineState state;
    
    public BackgroundWorker(String name) {
        this.name = name;
        this.stopped = false;
    }

    static void resetState(BackgroundWorker worker) {
        worker.setState(EngineState.NOT_START);
    }

    protected abstract boolean checkWork();
    protected abstract void doWork();
    protected void onWork() { }
	
    protected final void setState(EngineState state) {
        if(state == null) {
            throw(new IllegalArgumentException("invalid argument!"));
        }
        this.state = state;
    }

    protected void onQuit(boolean gracefully) {
        // Quitting the looper ends the thread created in start, and clearing handler lets a later
        // start create a fresh thread.
        handler.getLooper().quit();
        handler = null;
    }

	public String getStatusText() {
		return null;
	}
	
	public synchronized void stop() {
        stopped = true;
        if(isWorking()) {
            quit();
        }
	}
	
	public final synchronized void start() {
        // A second start while a handler exists does nothing.
        if(handler == null) {
            HandlerThread writerThread = new HandlerThread(name);
            writerThread.start();
            handler = new WorkerHandler(BackgroundWorker.this, writerThread.getLooper());
            // start message
            handler.sendEmptyMessage(4097);
        }
	}
	
	public synchronized void pause() {
        // pause message
        if(handler != null && !handler.hasMessages(4100)) {
            handler.sendEmptyMessage(4100);
        }
	}
	
	public final synchronized boolean isStopped() {
        return stopped;
	}
	
	public final synchronized void quit() {
        if(handler != null) {
            handler.cancel();
        }
        sendProcessMessage();
	}
	
	public final synchronized boolean isWorking() {
	    // A queued pause message counts as working even when the handler is not processing.
	    return handler != null &&
	            (handler.isProcessing() || handler.hasMessages(4100));
	}
	
	protected final void postProgress() {
        // progress message
        if(handler != null) {
            handler.sendEmptyMessage(4099);
        }
	}
	
	protected final synchronized boolean shouldStop() {
	    // Also true when the subclass's checkWork returns false.
	    return stopped || !checkWork();
	}

    protected void markWorking() {
        setState(EngineState.WORKING);
    }

    protected void sendProcessMessage() {
        // process message
        if(handler != null && !handler.hasMessages(4098)) {
            handler.sendEmptyMessage(4098);
        }
    }
}
