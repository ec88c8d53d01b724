/*
 * Runs integer-keyed timeouts on its own looper thread and reports each one that expires to a
 * listener on a new thread. The constructor starts the HandlerThread and binds a TimeoutHandler to
 * its looper. schedule replaces any pending message with the same what by a new delayed one, and
 * cancel removes it. When a message comes due, handleMessage forwards its what to the listener,
 * but only if the listener can still be reached through the weak reference.
 */
package com.inmobi.ads.h;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.safedk.android.internal.partials.inMobiThreadBridge;

import java.lang.ref.WeakReference;

public final class TimeoutScheduler {
    private final TimeoutHandler handler;
    /**
     * Created when the field is initialised, so it already exists when the constructor body starts
     * it.
     */
    private HandlerThread handlerThread = new HandlerThread("TOM");

    /**
     * Static, so the handler holds no reference to the scheduler and only a weak one to the
     * listener.
     */
    static final class TimeoutHandler extends Handler {
        /**
         * Held weakly so queued messages don't keep the listener alive.
         */
        private final WeakReference<TimeoutListener> listener;

        TimeoutHandler(Looper looper, TimeoutListener listener) {
            super(looper);
            this.listener = new WeakReference<>(listener);
        }

        // Notifies the weakly held listener on a new thread
        @Override
        public final void handleMessage(Message message) {
            if (message != null) {
                // Copied into a final local because Android recycles the Message after
                // handleMessage returns, while the new thread reads the value later.
                final int what = message.what;
                final TimeoutListener listener = this.listener.get();
                // The reference is null once the listener has been collected, and the expired
                // message is then dropped without notice.
                if (listener != null) {
                    // Runs each callback on its own thread, off the looper thread.
                    inMobiThreadBridge.threadStart(new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            listener.onTimeout(what);
                        }
                    }));
                }
            }
        }
    }

    public TimeoutScheduler(TimeoutListener listener) {
        // The thread must be started first, because getLooper returns null on an unstarted thread.
        inMobiThreadBridge.threadStart(this.handlerThread);
        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler is bound before the constructor returns.
        this.handler = new TimeoutHandler(this.handlerThread.getLooper(), listener);
    }

    public final void schedule(int what, long delayMillis) {
        // Clears pending messages with the same what first, so rescheduling restarts the delay.
        cancel(what);
        // A delay of zero or less makes the message due at once. The what value also serves as the
        // key that cancel removes.
        this.handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void cancel(int what) {
        // Removes every pending message with this what and does nothing when none is queued. A
        // callback whose thread has already started is not stopped.
        this.handler.removeMessages(what);
    }
}
