package com.inmobi.ads.h;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.safedk.android.internal.partials.inMobiThreadBridge;

import java.lang.ref.WeakReference;

public final class d {
    private final a b;
    private HandlerThread a = new HandlerThread("TOM");

    static final class a extends Handler {
        /**
         * Held weakly so queued messages don't keep the listener alive.
         */
        private final WeakReference<c> a;

        a(Looper looper, c listener) {
            super(looper);
            this.a = new WeakReference(listener);
        }

        // Notifies the weakly held listener on a new thread
        @Override
        public final void handleMessage(Message message) {
            if (message != null) {
                final int what = message.what;
                final c listener = this.a.get();
                if (listener != null) {
                    // Runs each callback on its own thread, off the looper thread.
                    inMobiThreadBridge.threadStart(new Thread(new Runnable() {
                        @Override
                        public final void run() {
                            listener.a(what);
                        }
                    }));
                }
            }
        }
    }

    public d(c listener) {
        // The thread must be started first, because getLooper returns null on an unstarted thread.
        inMobiThreadBridge.threadStart(this.a);
        this.b = new a(this.a.getLooper(), listener);
    }

    public final void a(int what, long delayMillis) {
        // Clears pending messages with the same what first, so rescheduling restarts the delay.
        a(what);
        this.b.sendEmptyMessageDelayed(what, delayMillis);
    }

    public final void a(int what) {
        this.b.removeMessages(what);
    }
}
