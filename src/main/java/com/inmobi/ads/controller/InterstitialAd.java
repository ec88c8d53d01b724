/*
 * Shows one loaded ad full screen. show() either defers until the unit is ready, fails, or marks
 * the unit showing, arms a show time-out and builds, on the main thread, a dialog holding a web
 * view of the ad's markup. The dialog's show callback cancels the time-out and marks the ad
 * displayed. Its dismiss callback also cancels the time-out and returns the unit to the created
 * state, so each load is shown once. The time-out callback reports only while the unit is still
 * showing, and notifyTimeout closes the ad through dismiss().
 */
package com.inmobi.ads.controller;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.inmobi.ads.InMobiAdRequest.MonetizationContext;
import com.inmobi.ads.core.AdRequest;
import com.inmobi.ads.h.TimeoutScheduler;
import com.inmobi.prefetch.PreInitManager;

/**
 * An interstitial unit: shows its ad full screen in a dialog holding a web view. A show that
 * does not reach the screen within the configured show time-out is reported.
 */
public class InterstitialAd extends AdController {
    /**
     * Id of the show time-out in the scheduler; show() schedules it, and both dialog callbacks
     * cancel it.
     */
    private static final int SHOW_TIMEOUT = 1;
    private Dialog dialog;
    private TimeoutScheduler timeouts;
    private Listener showListener;

    InterstitialAd(Context context, AdRequest request, Listener listener) {
        super(context, request, listener);
        setMonetizationContext(MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY);
    }

    /** A new unit; a prefetched one starts fetching at once. */
    public static InterstitialAd create(Context context, AdRequest request, Listener listener, boolean prefetch) {
        return prefetchedIf(prefetch, new InterstitialAd(context, request, listener));
    }

    public static InterstitialAd createPrefetched(Context context, AdRequest request, Listener listener) {
        return create(context, request, listener, true);
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    /**
     * Shows the loaded ad; one still fetching or loading shows once it is ready, anything else
     * fails the show.
     */
    public void show(Listener listener) {
        // The listener passed here is not kept; onReadyToShow calls show() again with the listener
        // it is given.
        if (state == STATE_FETCHING || state == STATE_LOADING) {
            pendingShow = true;
            return;
        }
        if (state != STATE_READY) {
            post(listener::onAdShowFailed);
            return;
        }
        state = STATE_SHOWING;
        showListener = listener;
        // The scheduler is made once and reused. Its callback reads showListener only when it
        // fires, so it reports to the latest show's listener, and it does nothing once the dialog
        // has shown or closed.
        if (timeouts == null) {
            timeouts = new TimeoutScheduler(what -> {
                if (state == STATE_SHOWING) {
                    post(showListener::onShowTimeOut);
                }
            });
        }
        // Armed before switching to the main thread, so the wait for that thread counts toward the
        // time-out.
        timeouts.schedule(SHOW_TIMEOUT, PreInitManager.getInstance().getTimeout("EvriRia").show);
        runOnMain(() -> {
            listener.onAdWillShow();
            WebView webView = new WebView(context);
            webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setContentView(webView);
            dialog.setOnShowListener(shown -> {
                timeouts.cancel(SHOW_TIMEOUT);
                state = STATE_DISPLAYED;
                listener.onAdDisplayed();
            });
            dialog.setOnDismissListener(closed -> {
                timeouts.cancel(SHOW_TIMEOUT);
                dialog = null;
                // Back to created, not ready, so a later show() without a new load fails.
                state = STATE_CREATED;
                listener.onAdDismissed();
            });
            dialog.show();
        });
    }

    /** Closes the shown ad, if one is shown. */
    public void dismiss() {
        runOnMain(() -> {
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    /** The show timed out while on screen: the ad is closed. */
    public void notifyTimeout(Listener listener) {
        // After logging, closing fires the dismiss callback, which notifies the listener
        // registered at show(), not the one passed here.
        markEvent("ShowTimeout");
        dismiss();
    }

    @Override
    void onReadyToShow(Listener listener) {
        show(listener);
    }

    @Override
    void closeAfterFailure() {
        dismiss();
    }

    /**
     * Runs inline when already on the main thread, else posts to the main looper; the dialog and
     * web view are built and dismissed there.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
