/*
 * Guards the show callbacks so each fires at most once per fetched ad, queues load failures onto
 * one background thread, and sends telemetry and signal requests through the controller that
 * subclasses expose via getController. onAdFetchSuccess clears the two once-only flags, so
 * prepareToShow and onAdShown can fire again for the next ad. A queued load failure first tries
 * failover to the controller's next ad, and only if that is impossible calls handleLoadFailure,
 * which ends the load. requestAdSignals checks the network and the controller state before queuing
 * a signals task, and resolvePlacementId maps placement ids through the pre-init configuration
 * database.
 */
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
import com.inmobi.b.a.config.AdUnit;
import com.inmobi.b.a.config.AdUnitConfig;
import com.inmobi.b.a.config.AdapterConfig;
import com.inmobi.commons.utils.NetworkUtils;
import com.inmobi.config.database.ConfigDatabase;
import com.inmobi.prefetch.PreInitManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public abstract class BaseAdListener extends AdController.Listener {
    private static final String TAG = "i";

    /**
     * Set by the first onAdDisplayed, so onAdShown runs once until onAdFetchSuccess clears the
     * flag.
     */
    private boolean adDisplayed;

    /**
     * Set by the first onAdWillShow, so prepareToShow runs once per fetched ad in the same way.
     */
    private boolean willShowCalled;

    /**
     * A single worker thread runs queued failure handling one task at a time, in submission order,
     * off the caller's thread. It ends after 60 s without work and starts again on the next task.
     */
    @NonNull
    ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    // SafeDK start-up instrumentation
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/a/i;-><clinit>()V");
        // The debug line is always logged, but initStatics and its timing run only when the SDK is
        // enabled.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/a/i;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/a/i;-><clinit>()V");
        }
    }

    /**
     * The constructor is package-private, so only subclasses in this package can extend the class.
     * Both flags start false.
     */
    BaseAdListener() {
        adDisplayed = false;
        willShowCalled = false;
    }

    public abstract void prepareToShow();

    public abstract void onAdShown();

    @Nullable
    public abstract AdController getController();

    @Override
    public final void onAdWillShow() {
        // If onAdWillShow is called twice, the first call runs prepareToShow and sets the flag,
        // and the second call does nothing.
        if (!willShowCalled) {
            prepareToShow();
        }
        willShowCalled = true;
    }

    @Override
    public final void onAdDisplayed() {
        if (!adDisplayed) {
            onAdShown();
        }
        adDisplayed = true;
    }

    @CallSuper
    @Override
    public void onAdFetchSuccess() {
        adDisplayed = false;
        willShowCalled = false;
    }

    @Override
    public void onAdLoadFailed(final AdController controller, final InMobiAdRequestStatus status) {
        // Failures are queued instead of handled inline, so failover and failure handling never
        // run on the caller's thread and run one at a time in order.
        executor.submit(new Runnable() {
            @Override
            public final void run() {
                if (!tryFailover()) {
                    // dispatchLoadFailure is reached only when no next ad could be loaded.
                    dispatchLoadFailure(controller, status);
                }
            }
        });
    }

    void dispatchLoadFailure(AdController controller, InMobiAdRequestStatus status) {
        // A package-private step between the queued task and the overridable handleLoadFailure.
        handleLoadFailure(controller, status);
    }

    @CallSuper
    public void handleLoadFailure(AdController controller, InMobiAdRequestStatus status) {
        // Overrides must call super to keep onLoadEnded. A null controller makes this a no-op.
        if (controller != null) {
            controller.onLoadEnded();
        }
    }

    public void resumeLoad() {
        AdController controller = getController();
        if (controller != null) {
            // Does nothing when there is no controller yet.
            controller.allowReload();
        }
    }

    @Override
    public void onAdLoadSucceeded() {
        AdController controller = getController();
        if (controller != null) {
            // A success ends the load the same way handleLoadFailure does, through onLoadEnded.
            controller.onLoadEnded();
        }
    }

    @Override
    public void onInternalLoadFailure(AdController controller, InMobiAdRequestStatus status) {
        // Unlike onAdLoadFailed, this runs at once on the calling thread and never attempts
        // failover.
        handleLoadFailure(controller, status);
    }

    public void reportAdRequest() {
        AdController controller = getController();
        if (controller != null) {
            controller.logTelemetry(this, "AR", "");
        }
    }

    protected final void reportFetchError(AdController controller, InMobiAdRequestStatus status) {
        // A null controller logs nothing. REQUEST_PENDING goes to reportLoadInProgress, which logs
        // against getController() instead of the controller passed in.
        if (controller == null) return;
        switch(status.getStatusCode()) {
            case REQUEST_PENDING:
                reportLoadInProgress();
                break;

            case REPETITIVE_LOAD:
            case AD_ACTIVE:
                controller.logTelemetry(this, "ART", "ReloadNotPermitted");
                break;

            case EARLY_REFRESH_REQUEST:
                controller.logTelemetry(this, "ART", "FrequentRequests");
                break;

            case NETWORK_UNREACHABLE:
                controller.logTelemetry(this, "ART", "NetworkNotAvailable");
                break;

            case MONETIZATION_DISABLED:
                controller.logTelemetry(this, "ART", "MonetizationDisabled");
                break;

            case MISSING_REQUIRED_DEPENDENCIES:
                controller.logTelemetry(this, "ART", "MissingRequiredDependencies");
                break;

            default:
                // Any status not listed above, INTERNAL_ERROR for example, logs "AF" with an empty
                // detail.
                controller.logTelemetry(this, "AF", "");
        }
    }

    protected final void reportViewClosed() {
        AdController controller = getController();
        if (controller != null) {
            controller.logTelemetry(this, "AVCL", "");
        }
    }

    public void reportReloadRequested() {
        AdController controller = getController();
        if (controller != null) {
            controller.logTelemetry(this, "ARR", "");
        }
    }

    public void reportLoadInProgress() {
        AdController controller = getController();
        if (controller != null) {
            controller.logTelemetry(this, "ART", "LoadInProgress");
        }
    }

    public void reportViewDisplayed() {
        AdController controller = getController();
        if (controller != null) {
            controller.logTelemetry(this, "AVD", "");
        }
    }

    /**
     * The network check comes first, then the controller state. A unit that is fetching, loading,
     * ready, active, showing, displayed or fetching signals blocks the request, and every other
     * state proceeds. Each blocked case notifies the listener
     * if it is non-null, logs an "ART" event and records "AdGetSignalsFailed" against startId.
     */
    public void requestAdSignals() {
        AdController controller = getController();

        if (controller != null) {
            boolean requestBlocked = false;
            AdController.Listener listener = controller.getListener();
            // This wall-clock time is the start of every "AdGetSignalsFailed" timed event below
            // and is passed on to the signals task.
            final long startId = System.currentTimeMillis();

            if (!NetworkUtils.isNetworkAvailable()) {
                // The listener may be null. logTelemetry still receives it as given.
                if (listener != null) listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.NETWORK_UNREACHABLE));
                controller.logTelemetry(listener, "ART", "NetworkNotAvailable");
                controller.logTimedEvent("AdGetSignalsFailed", startId);
                requestBlocked = true;
            } else {
                // the controller's state decides whether signals may be fetched now
                switch (controller.state) {
                    case AdController.STATE_FETCHING:
                    case AdController.STATE_LOADING:
                    case AdController.STATE_READY: {
                        if (listener != null) listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.GET_SIGNALS_CALLED_WHILE_LOADING));
                        controller.logTelemetry(controller.getListener(), "ART", "LoadInProgress");
                        controller.logTimedEvent("AdGetSignalsFailed", startId);
                        requestBlocked = true;
                    } break;

                    case AdController.STATE_FETCHING_SIGNALS: {
                        if (listener != null) listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.FETCHING_SIGNALS_STATE_ERROR));
                        controller.logTelemetry(controller.getListener(), "ART", "SignalsFetchInProgress");
                        controller.logTimedEvent("AdGetSignalsFailed", startId);
                        requestBlocked = true;
                    } break;

                    case AdController.STATE_ACTIVE:
                    case AdController.STATE_SHOWING:
                    case AdController.STATE_DISPLAYED: {
                        if (listener != null) listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.AD_ACTIVE));
                        controller.logTelemetry(controller.getListener(), "ART", "ReloadNotPermitted");
                        controller.logTimedEvent("AdGetSignalsFailed", startId);
                        requestBlocked = true;
                    } break;
                }
            }

            // signalsRequested is set before the task is queued. reportReloadRequested below runs whether or not
            // the request was blocked.
            if (!requestBlocked) {
                controller.signalsRequested = true;
                controller.markEvent("AdGetSignalsRequested");

                // The task runs on the controller's own executor, through the bridge wrapper, with
                // the listener and startId captured above.
                inMobiThreadBridge.executorExecute(controller.executor, new AdController.SignalsTask(controller, listener, startId));
            }

            // log the ad reload request attempt
            reportReloadRequested();
        }
    }

    public void handleResponse(byte[] response) {
        AdController controller = getController();
        // The bytes are passed on unchanged. With no controller the response is dropped.
        if (controller != null) controller.loadFromBidResponse(response);
    }

    /**
     * Start the failover process, if possible.
     * @return true if failover process was initiated, false if failover cannot be performed.
     */
    final boolean tryFailover() {
        // This runs on the executor thread. When hasNextAd() holds, notifyListener() loads the next
        // ad and "FailoverExecuted" is logged. Otherwise dropAdsAfterFailure() runs here and
        // closeAfterFailure() is posted to the main looper. A null controller also returns false.
        final AdController controller = getController();

        if (controller != null && controller.hasNextAd()) {
            controller.notifyListener();
            controller.markEvent("FailoverExecuted");
            return true;
        }

        // No failover possible: let the controller handle the failure on the main thread.
        if (controller != null) {
            // This runs on the executor thread and finishes before closeAfterFailure is posted, so
            // the ads are already dropped when the close runs on the main thread.
            controller.dropAdsAfterFailure();

            // The posted task uses the final local controller, so it closes the same instance even
            // if getController returns a different one later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    controller.closeAfterFailure();
                }
            });
        }

        return false;
    }

    @NonNull
    public String getContent() {
        // With no controller this returns an empty string. Otherwise it returns the controller's
        // content field as it is.
        if (getController() == null) return "";
        return getController().content;
    }

    public JSONObject getResponseJson() {
        // Each call without a controller gets a new, empty JSONObject instead of null.
        if (getController() == null) return new JSONObject();
        return getController().responseJson;
    }

    /**
     * Maps an InMobi placement id to its EvriRia placement id, or Long.MIN_VALUE if none is found.
     */
    public static long resolvePlacementId(long imPlacementId) {
        PreInitManager preInit = PreInitManager.getInstance();
        ConfigDatabase placementStore = preInit.database;
        String asPlacementId = null;
        // Each failed step logs a debug message and leaves the labelled block with asPlacementId
        // still null, so the result becomes Long.MIN_VALUE.
        lookup: {
            if (placementStore == null) {
                logEvriRiaDebug(PreInitManager.tag,
                        "Unable to get AS Placement. EvriRia SDK must be initialized first.");
            } else {
                AdapterConfig placementConfig = preInit.database.getConfigByImPlacement(imPlacementId);
                if (placementConfig == null) {
                    logEvriRiaDebug(PreInitManager.tag,
                            "No SDK configuration found for IM placement.");
                } else {
                    AdUnitConfig inMobiConfig = placementConfig.adUnitConfig;
                    if (inMobiConfig != null) {
                        Iterator<AdUnit> iterator = inMobiConfig.subUnits.iterator();
                        AdUnit mapping;
                        // Takes the first mapping whose imPlacement equals the id and skips
                        // mappings with a null imPlacement. Exhausting the list leaves asPlacementId null.
                        do {
                            // Example: sub-units with imPlacement null, 7 and 42, looking up 42.
                            // The first is skipped because it is null, the second because it does
                            // not match, and the third's asPlacement is taken.
                            if (!iterator.hasNext()) {
                                logEvriRiaDebug(PreInitManager.tag,
                                        "Configuration does not have mapping for placement: ".concat(String.valueOf(imPlacementId)));
                                break lookup;
                            }
                            mapping = iterator.next();
                        } while (mapping.imPlacement == null || mapping.imPlacement.longValue() != imPlacementId);
                        asPlacementId = mapping.asPlacement;
                    } else {
                        logEvriRiaDebug(PreInitManager.tag,
                                "Pre-init does not contain a valid InMobi configuration. Did pre-init fail?");
                    }
                }
            }
        }
        // A null or empty asPlacement leaves Long.MIN_VALUE. "123" parses to 123. A non-numeric
        // string throws NumberFormatException, which is caught, so the result is Long.MIN_VALUE.
        long parsed = Long.MIN_VALUE;
        try {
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
        // The EvriRia log call is timed between startMeasure and stopMeasure under the same method
        // signature string.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.d(tag, message);
        instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Called from the static block only when the SDK is enabled, and its body is empty.
     */
    static void initStatics() {
    }
}
