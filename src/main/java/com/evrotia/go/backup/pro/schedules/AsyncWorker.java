package com.evrotia.go.backup.pro.schedules;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A actually a Queue to execution asynchronous works in background. To help complete logical works which must be done
 * after the broadcast is processed. Because the process or Activity may not be around after your receiver's
 * Boardcast() returns from its onReceive() method. Queuing the works into this queue will make them execute as soon as
 * they can.
 */
public final class AsyncWorker {
    /**
     * One shared background thread, so posted runnables run one at a time in posting order.
     */
    private static final HandlerThread thread = new HandlerThread("AsyncHandler");
    static {
        thread.start();
    }
    /**
     * Must stay after the static block, because getLooper needs the thread already started.
     */
    private static final Handler handler = new Handler(thread.getLooper());

    public static void post(Runnable r) {
        handler.post(r);
    }
}
