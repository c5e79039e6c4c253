/*
 * Runs a subclass's work on a dedicated HandlerThread, driven by message codes posted to a
 * WorkerHandler that start creates once. Its public start, pause, cancel and stop methods lock the
 * task and post codes or stop the handler. Subclasses supply isReady and execute, and isFinished
 * combines isReady with the cancel flag. onQuit quits the looper and clears the handler, so a
 * later start builds a fresh thread.
 */
package com.evrotia.go.backup.pro.model;

import android.os.HandlerThread;

public abstract class BackgroundTask {

    private WorkerHandler handler;
    private String name;
    /**
     * Only the constructor and cancel assign this, so once cancelled the task stays finished as
     * isFinished sees it.
     */
    boolean cancelled;
    BackgroundTaskState state;

    public BackgroundTask(String name) {
        super();

        this.name = name;
        this.cancelled = false;
    }

    /**
     * Repeated calls do nothing while a handler exists, until onQuit clears it.
     */
    public final synchronized void start() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();

            handler = new WorkerHandler(this, thread.getLooper());
            handler.sendEmptyMessage(4097);
        }
    }

    public synchronized void cancel() {
        // The flag is set before the activity check, so isFinished turns true even when nothing is
        // processing and stop is skipped.
        cancelled = true;

        if (isActive()) {
            stop();
        }
    }

    public synchronized void pause() {
        // The hasMessages check keeps at most one 4100 message queued.
        if (handler != null && !handler.hasMessages(4100)) {
            handler.sendEmptyMessage(4100);
        }
    }

    public final synchronized boolean isCancelled() {
        return cancelled;
    }

    public String getStatusText() {
        return null;
    }

    public final synchronized void stop() {
        if (handler != null) {
            handler.cancel();
        }

        // This runs even with no handler, where the base onStopped then does nothing.
        onStopped();
    }

    public final synchronized boolean isActive() {
        // A queued 4100 message counts as active even before processing starts.
        return handler != null && (handler.isProcessing() || handler.hasMessages(4100));
    }

    protected void onPrepare() {
    }

    protected void onStopped() {
        if (handler != null && !handler.hasMessages(4098)) {
            handler.sendEmptyMessage(4098);
        }
    }

    protected void onQuit(boolean gracefully) {
        // This expects a live handler; the gracefully flag is ignored here.
        handler.getLooper().quit();
        handler = null;
    }

    static void markReady(BackgroundTask task) {
        task.setState(BackgroundTaskState.NOT_START);
    }

    protected final void setState(BackgroundTaskState newState) {
        if (newState == null) {
            throw new IllegalArgumentException("invalid argument!");
        }

        state = newState;
    }

    protected abstract boolean isReady();

    protected abstract void execute();

    protected final synchronized boolean isFinished() {
        return cancelled || !isReady();
    }

    protected void markWorking() {
        setState(BackgroundTaskState.WORKING);
    }

    /**
     * After onQuit clears the handler, progress notices are silently dropped.
     */
    protected final void notifyProgress() {
        if (handler != null) {
            handler.sendEmptyMessage(4099);
        }
    }
}
