package com.evrotia.go.backup.pro.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Drives a BackgroundWorker (or a BackgroundTask) on its thread: 4097 starts the work, 4098 does
 * the next step or, when there is none, quits, 4099 reports progress and 4100 pauses (quits
 * keeping the worker's state). After cancel the next step quits at once.
 */
final class WorkerHandler extends Handler {
    private final BackgroundWorker worker;
    private final BackgroundTask task;
    private boolean processing = false;
    private boolean cancelled = false;

    WorkerHandler(BackgroundWorker worker, Looper looper) {
        super(looper);
        this.worker = worker;
        this.task = null;
    }

    WorkerHandler(BackgroundTask task, Looper looper) {
        super(looper);
        this.worker = null;
        this.task = task;
    }

    /**
     * Makes the next step end the work.
     */
    synchronized void cancel() {
        cancelled = true;
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    synchronized boolean isProcessing() {
        return processing;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4097:
                synchronized (this) {
                    processing = true;
                }
                if (worker != null) {
                    BackgroundWorker.resetState(worker);
                    worker.onWork();
                } else {
                    BackgroundTask.markReady(task);
                    task.onPrepare();
                }
                sendEmptyMessage(4098);
                break;
            case 4098:
                if (shouldQuit()) {
                    // A worker whose work ran out, neither cancelled nor stopped, ends gracefully.
                    quit(worker != null && !isCancelled() && !worker.isStopped());
                } else if (worker != null) {
                    worker.markWorking();
                    worker.doWork();
                } else {
                    task.markWorking();
                    task.execute();
                }
                break;
            case 4099:
                // Progress is reported by the work itself; the message only wakes the loop.
                break;
            case 4100:
                quit(true);
                break;
            default:
                break;
        }
    }

    private boolean shouldQuit() {
        synchronized (this) {
            if (cancelled) {
                return true;
            }
        }
        return worker != null ? worker.shouldStop() : task.isFinished();
    }

    private void quit(boolean gracefully) {
        removeMessages(4098);
        removeMessages(4099);
        synchronized (this) {
            processing = false;
        }
        if (worker != null) {
            worker.onQuit(gracefully);
        } else {
            task.onQuit(gracefully);
        }
    }
}
