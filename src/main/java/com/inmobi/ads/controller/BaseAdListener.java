package com.inmobi.ads.controller;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evriria.sdk.utils.EvriRiaLog;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.controller.a;
import com.inmobi.ads.a.a$24;
import com.inmobi.prefetch.a_2;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public abstract class BaseAdListener extends a.b {
    private static final String TAG = "i";

    private boolean adDisplayed;

    private boolean willShowCalled;

    /**
     * A single worker thread runs queued failure handling one task at a time, in submission order,
     * off the caller's thread.
     */
    @NonNull
    ExecutorService executor = Executors.newSingleThreadExecutor();

    // SafeDK start-up instrumentation
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/a/i;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/a/i;-><clinit>()V");
            measuredStaticInit();
            instance.stopMeasure("Lcom/inmobi/ads/a/i;-><clinit>()V");
        }
    }

    BaseAdListener() {
        adDisplayed = false;
        willShowCalled = false;
    }

    public abstract void prepareToShow();

    public abstract void onAdShown();

    @Nullable
    public abstract a getController();

    @Override
    public final void onAdWillShow() {
        // prepareToShow fires at most once per fetched ad. The flag is cleared only by
        // onAdFetchSuccess.
        if (!willShowCalled) {
            prepareToShow();
        }
        willShowCalled = true;
    }

    @Override
    public final void onAdDisplayed() {
        // onAdShown fires at most once per fetched ad, reset the same way as willShowCalled.
        if (!adDisplayed) {
            onAdShown();
        }
        adDisplayed = true;
    }

    @CallSuper
    @Override
    public void onAdFetchSuccess() {
        // Overrides must call super so that a newly fetched ad can fire the show callbacks again.
        adDisplayed = false;
        willShowCalled = false;
    }

    @Override
    public void onAdLoadFailed(final a controller, final InMobiAdRequestStatus status) {
        // Failover is tried first on the worker thread. The failure is dispatched only when no
        // failover started.
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                if (!tryFailover()) {
                    dispatchLoadFailure(controller, status);
                }
            }
        });
    }

    void dispatchLoadFailure(a controller, InMobiAdRequestStatus status) {
        handleLoadFailure(controller, status);
    }

    @CallSuper
    public void handleLoadFailure(a controller, InMobiAdRequestStatus status) {
        if (controller != null) {
            controller.Y();
        }
    }

    public void resumeLoad() {
        a controller = getController();
        if (controller != null) {
            controller.aa();
        }
    }

    @Override
    public void onAdLoadSucceeded() {
        a controller = getController();
        if (controller != null) {
            controller.Y();
        }
    }

    @Override
    public void onInternalLoadFailure(a controller, InMobiAdRequestStatus status) {
        handleLoadFailure(controller, status);
    }

    public void reportAdRequest() {
        a controller = getController();
        if (controller != null) {
            controller.a(this, "AR", "");
        }
    }

    /**
     * A null controller reports nothing. REQUEST_PENDING goes through reportLoadInProgress, which
     * reports via getController() rather than the passed controller.
     */
    protected final void reportFetchError(a controller, InMobiAdRequestStatus status) {
        if (controller == null) return;
        switch(status.getStatusCode()) {
            case REQUEST_PENDING:
                reportLoadInProgress();
                break;

            case REPETITIVE_LOAD:
            case AD_ACTIVE:
                controller.a(this, "ART", "ReloadNotPermitted");
                break;

            case EARLY_REFRESH_REQUEST:
                controller.a(this, "ART", "FrequentRequests");
                break;

            case NETWORK_UNREACHABLE:
                controller.a(this, "ART", "NetworkNotAvailable");
                break;

            case MONETIZATION_DISABLED:
                controller.a(this, "ART", "MonetizationDisabled");
                break;

            case MISSING_REQUIRED_DEPENDENCIES:
                controller.a(this, "ART", "MissingRequiredDependencies");
                break;

            // Any status not listed is logged as "AF" with an empty detail.
            default:
                controller.a(this, "AF", "");
        }
    }

    protected final void reportViewClosed() {
        a controller = getController();
        if (controller != null) {
            controller.a(this, "AVCL", "");
        }
    }

    public void reportReloadRequested() {
        a controller = getController();
        if (controller != null) {
            controller.a(this, "ARR", "");
        }
    }

    public void reportLoadInProgress() {
        a controller = getController();
        if (controller != null) {
            controller.a(this, "ART", "LoadInProgress");
        }
    }

    public void reportViewDisplayed() {
        a controller = getController();
        if (controller != null) {
            controller.a(this, "AVD", "");
        }
    }

    /**
     * The network check comes first, then the controller state. States 1, 2, 4, 6, 7, 8 and 10
     * block the request, and every other state proceeds. Each blocked case notifies the listener
     * if it is non-null, logs an "ART" event and records "AdGetSignalsFailed" against startId.
     */
    public void requestAdSignals() {
        a controller = getController();

        if (controller != null) {
            boolean requestBlocked = false;
            a.b listener = controller.o();
            // A wall-clock millisecond stamp taken before the checks, so the failure and the async
            // task share one start time.
            final long startId = System.currentTimeMillis();

            if (!com.inmobi.commons.utils.d.a()) {
                if (listener != null) listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.NETWORK_UNREACHABLE));
                controller.a(listener, "ART", "NetworkNotAvailable");
                controller.a("AdGetSignalsFailed", startId);
                requestBlocked = true;
            } else {
                // the controller's state decides whether signals may be fetched now
                switch (controller.b_3) {
                    case 1:
                    case 2:
                    case 4: {
                        if (listener != null) listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING));
                        controller.a(controller.o(), "ART", "LoadInProgress");
                        controller.a("AdGetSignalsFailed", startId);
                        requestBlocked = true;
                    } break;

                    case 10: {
                        if (listener != null) listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.FETCHING_SIGNALS_STATE_ERROR));
                        controller.a(controller.o(), "ART", "SignalsFetchInProgress");
                        controller.a("AdGetSignalsFailed", startId);
                        requestBlocked = true;
                    } break;

                    case 6:
                    case 7:
                    case 8: {
                        if (listener != null) listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.AD_ACTIVE));
                        controller.a(controller.o(), "ART", "ReloadNotPermitted");
                        controller.a("AdGetSignalsFailed", startId);
                        requestBlocked = true;
                    } break;
                }
            }

            // s is set before the task is queued. reportReloadRequested below runs whether or not
            // the request was blocked.
            if (!requestBlocked) {
                controller.s = true;
                controller.d("AdGetSignalsRequested");

                inMobiThreadBridge.executorExecute(controller.j_2, new a$24(controller, listener, startId));
            }

            // log the ad reload request attempt
            reportReloadRequested();
        }
    }

    public void handleResponse(byte[] response) {
        a controller = getController();
        if (controller != null) controller.a(response);
    }

    /**
     * Start the failover process, if possible.
     * @return true if failover process was initiated, false if failover cannot be performed.
     */
    final boolean tryFailover() {
        // This runs on the executor thread. When R() holds, T() restarts the load and
        // "FailoverExecuted" is logged. Otherwise I() runs here and G() is posted to the main
        // looper. A null controller also returns false.
        final a controller = getController();

        if (controller != null && controller.R()) {
            controller.T();
            controller.d("FailoverExecuted");
            return true;
        }

        // No failover possible: let the controller handle the failure on the main thread.
        if (controller != null) {
            controller.I();

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    controller.G();
                }
            });
        }

        return false;
    }

    @NonNull
    public String getContent() {
        // Never returns null when there is no controller. It returns an empty string instead.
        if (getController() == null) return "";
        return getController().r;
    }

    public JSONObject getResponseJson() {
        // Returns a new empty object on each call when there is no controller.
        if (getController() == null) return new JSONObject();
        return getController().f_2;
    }

    /**
     * Maps an InMobi placement id to its EvriRia placement id, or Long.MIN_VALUE if none is found.
     */
    public static long resolvePlacementId(long imPlacementId) {
        // Long.MIN_VALUE comes back when the store is missing, the placement has no config, the
        // InMobi config is null, no mapping matches, or the mapped id is empty or not numeric.
        a_2 preInit = a_2.a();
        com.inmobi.b.b.b.a placementStore = preInit.c;
        String asPlacementId = null;
        lookup: {
            if (placementStore == null) {
                logEvriRiaDebug(a_2.b,
                        "Unable to get AS Placement. EvriRia SDK must be initialized first.");
            } else {
                com.inmobi.b.a.d.a.g placementConfig = preInit.c.a(imPlacementId);
                if (placementConfig == null) {
                    logEvriRiaDebug(a_2.b,
                            "No SDK configuration found for IM placement.");
                } else {
                    com.inmobi.b.a.d.a.c inMobiConfig = placementConfig.d;
                    if (inMobiConfig != null) {
                        Iterator<com.inmobi.b.a.d.a.d> iterator = inMobiConfig.c_3.iterator();
                        com.inmobi.b.a.d.a.d mapping;
                        // Takes the first mapping whose b equals the id and skips mappings with a
                        // null b. Exhausting the list leaves asPlacementId null.
                        do {
                            if (!iterator.hasNext()) {
                                logEvriRiaDebug(a_2.b,
                                        "Configuration does not have mapping for placement: ".concat(String.valueOf(imPlacementId)));
                                break lookup;
                            }
                            mapping = iterator.next();
                        } while (mapping.b == null || mapping.b.longValue() != imPlacementId);
                        asPlacementId = mapping.a;
                    } else {
                        logEvriRiaDebug(a_2.b,
                                "Pre-init does not contain a valid InMobi configuration. Did pre-init fail?");
                    }
                }
            }
        }
        long parsed = Long.MIN_VALUE;
        try {
            // A mapped "1234" gives 1234L. A value like "12a" throws and is swallowed, leaving
            // Long.MIN_VALUE.
            if (!TextUtils.isEmpty(asPlacementId)) parsed = Long.parseLong(asPlacementId);
        } catch (NumberFormatException e) {}
        return parsed;
    }

    // SafeDK bridge around EvriRiaLog.d
    public static void logEvriRiaDebug(String tag, String message) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        // The SafeDK log line always runs. The EvriRia log is written only when that SDK is
        // enabled.
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.d(tag, message);
        instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    }

    static void measuredStaticInit() {
    }
}
