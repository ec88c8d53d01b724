/*
 * Runs one ad unit's lifecycle through its state field. load() posts the request body to
 * AdNetworkRequest.adServerUrl on a single worker thread. onResponse then parses the reply into an
 * AdSet and reports a fetch success, and onFetched plus repeated notifyListener calls walk the ads
 * in order until one is valid. The bid path starts from signals instead: SignalsTask encrypts
 * requestBody under a new CryptoSession, and loadFromBidResponse decrypts the reply with that
 * stored session. Every listener callback is posted through MainThreadDispatcher, and the ad list
 * and its cursor are guarded by locking ads.
 */
package com.inmobi.ads.controller;

import android.content.Context;
import android.os.SystemClock;

import com.inmobi.ads.InMobiAdRequest.MonetizationContext;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.core.AdContent;
import com.inmobi.ads.core.AdRequest;
import com.inmobi.ads.core.AdSet;
import com.inmobi.ads.f.AdNetworkRequest;
import com.inmobi.ads.f.AdNetworkResponse;
import com.inmobi.ads.h.CryptoSession;
import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.mediation.util.MainThreadDispatcher;
import com.inmobi.prefetch.InMobiInitializer;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One ad unit: it fetches an ad response for its request, loads the response's ads one after the
 * other until one is valid (failover), and tells its listener each step on the main thread.
 *
 * States: 0 created, 1 fetching, 2 loading, 3 load failed, 4 ready, 6 active, 7 showing,
 * 8 displayed, 10 fetching signals.
 */
public class AdController {
    static final int STATE_CREATED = 0;
    static final int STATE_FETCHING = 1;
    static final int STATE_LOADING = 2;
    static final int STATE_FAILED = 3;
    static final int STATE_READY = 4;
    static final int STATE_ACTIVE = 6;
    static final int STATE_SHOWING = 7;
    static final int STATE_DISPLAYED = 8;
    static final int STATE_FETCHING_SIGNALS = 10;

    /**
     * Told each step of an ad unit's work; every callback does nothing unless overridden.
     */
    public abstract static class Listener {
        public void onAdFetchSuccess() {
        }

        public void onAdFetchFailed(InMobiAdRequestStatus status) {
        }

        public void onAdLoadSucceeded() {
        }

        /**
         * Receives the controller, so one listener can serve several units. notifyListener calls
         * it both for an invalid ad and when the list has run out.
         */
        public void onAdLoadFailed(AdController controller, InMobiAdRequestStatus status) {
        }

        public void onInternalLoadFailure(AdController controller, InMobiAdRequestStatus status) {
        }

        public void onBitmapFailure() {
        }

        public void onAdWillShow() {
        }

        public void onAdDisplayed() {
        }

        public void onAdShowFailed() {
        }

        public void onAdDismissed() {
        }

        public void onShowTimeOut() {
        }

        /**
         * Receives the encrypted request as UTF-8 bytes from SignalsTask.
         */
        public void onRequestCreated(byte[] signals) {
        }

        public void onRequestCreationFailed(InMobiAdRequestStatus status) {
        }
    }

    /**
     * Refresh intervals of a unit, in seconds.
     */
    public static final class RefreshConfig {
        public int minRefreshSec = 20;
        public int refreshSec = 60;
    }

    /**
     * Builds the unit's ad request as signals: encrypted for the ad server under a new session,
     * which the unit keeps to open the bid response handed to it later.
     */
    static final class SignalsTask implements Runnable {
        private final AdController controller;
        private final Listener listener;
        /**
         * Must be a SystemClock.elapsedRealtime() value, because logTimedEvent subtracts it from
         * the current one.
         */
        private final long startId;

        SignalsTask(AdController controller, Listener listener, long startId) {
            this.controller = controller;
            this.listener = listener;
            this.startId = startId;
        }

        @Override
        public void run() {
            // The state is switched only for the duration of the encryption and then restored, so
            // a unit that was ready or loading goes back to where it was.
            int previousState = controller.state;
            controller.state = STATE_FETCHING_SIGNALS;
            CryptoSession session = new CryptoSession();
            String token = session.encrypt(controller.requestBody(), NetworkRequest.passPhrase);
            controller.state = previousState;
            // Cleared on success and on failure alike, before either outcome is reported.
            controller.signalsRequested = false;
            // A null token means encryption failed. Any earlier session is kept, and the failure
            // is reported through onRequestCreationFailed.
            if (token == null) {
                controller.logTimedEvent("AdGetSignalsFailed", startId);
                controller.post(() -> listener.onRequestCreationFailed(new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR)));
                return;
            }
            // Stored only on success. loadFromBidResponse decrypts with whichever session is
            // stored last, so a bid response must answer the latest signals.
            controller.signalsSession = session;
            controller.logTimedEvent("AdGetSignalsSucceeded", startId);
            // UTF-8 is also the charset loadFromBidResponse uses to turn the response back into a
            // string.
            byte[] signals = token.getBytes(StandardCharsets.UTF_8);
            controller.post(() -> listener.onRequestCreated(signals));
        }
    }

    /**
     * Volatile because the worker thread, the main thread and the caller's thread all read and
     * write it.
     */
    public volatile int state = STATE_CREATED;
    public String content;
    public JSONObject responseJson;
    public Map<String, String> extras;
    /**
     * If true when the posted load-success task runs, it is cleared and onReadyToShow is called
     * right after onAdLoadSucceeded.
     */
    public boolean pendingShow;
    public boolean loadFailed;
    public boolean signalsRequested;
    public final RefreshConfig refreshConfig = new RefreshConfig();
    public AdRequest requestParams;
    /** The telemetry and named events of this unit, oldest first. */
    public final List<String> events = new CopyOnWriteArrayList<>();
    /** One worker thread at a time, in order; it ends after 60 s without work. */
    final ExecutorService executor = new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    Context context;
    private Listener listener;
    private MonetizationContext monetizationContext;
    private String requestTag;
    /**
     * Package-visible so BannerAd can set or clear it.
     */
    String contentKey;
    private boolean immediate;
    /**
     * Guarded together with nextAd by locking ads, because load, onResponse and notifyListener can
     * run on different threads.
     */
    private final List<AdContent> ads = new ArrayList<>();
    /**
     * Index of the next ad notifyListener will try; it equals ads.size() once every ad has been
     * tried.
     */
    private int nextAd;
    private AdContent adContent;
    private CryptoSession signalsSession;
    /**
     * The elapsedRealtime value at the last load or bid load; onLoadEnded measures from it.
     */
    private long loadStart;

    AdController(Context context, AdRequest request, Listener listener) {
        this.context = context;
        this.requestParams = request;
        this.listener = listener;
        this.monetizationContext = request.monetizationContext;
        this.extras = request.extras;
        this.requestTag = request.adUnitId;
        this.contentKey = request.contentKey;
    }

    /** The new unit, already fetching when it is prefetched. */
    static <T extends AdController> T prefetchedIf(boolean prefetch, T unit) {
        if (prefetch) {
            unit.load();
        }
        return unit;
    }

    /**
     * Fetches an ad response for the unit's request from the ad server. A unit whose ad is active
     * or showing is not reloaded.
     */
    public void load() {
        // An active unit is reported as a failed load with AD_ACTIVE, posted like every callback,
        // and its state is left unchanged.
        if (state == STATE_ACTIVE || state == STATE_SHOWING || state == STATE_DISPLAYED) {
            post(() -> listener.onAdLoadFailed(this, new InMobiAdRequestStatus(StatusCode.AD_ACTIVE)));
            return;
        }
        state = STATE_FETCHING;
        loadStart = SystemClock.elapsedRealtime();
        // Old ads are dropped before the fetch, so getAdContent returns null while it runs.
        synchronized (ads) {
            ads.clear();
            adContent = null;
        }
        // The body is built on the calling thread before the task is queued, so it reflects the
        // fields as they are at this call; BannerAd's override may clear contentKey here.
        String body = requestBody();
        executor.execute(() -> {
            AdNetworkRequest request = new AdNetworkRequest(AdNetworkRequest.adServerUrl, body);
            AdNetworkResponse result = new AdNetworkResponse(request, request.execute());
            // A non-null status means the request failed, and that status goes to the listener as
            // it is.
            if (result.status != null) {
                state = STATE_FAILED;
                post(() -> listener.onAdFetchFailed(result.status));
            } else {
                // onResponse runs on the worker thread; only its callbacks are posted.
                onResponse(result.response.body);
            }
        });
    }

    /**
     * Loads from a bid response to this unit's signals, encrypted under the signals' session.
     */
    void loadFromBidResponse(byte[] response) {
        // Unlike load(), this path runs onResponse on the caller's thread, not on the worker.
        state = STATE_FETCHING;
        loadStart = SystemClock.elapsedRealtime();
        CryptoSession session = signalsSession;
        // With no stored session the body is null, and onResponse then fails and reports
        // INTERNAL_ERROR.
        onResponse(session == null ? null : session.decrypt(new String(response, StandardCharsets.UTF_8)));
    }

    private void onResponse(String body) {
        try {
            JSONObject reply = new JSONObject(body);
            // An empty ad list still counts as a fetch success, with adContent null, and the later
            // notifyListener call then fails the load.
            AdSet adSet = new AdSet(reply, requestParams.adType, requestParams.placement);
            synchronized (ads) {
                ads.clear();
                ads.addAll(adSet.ads);
                // Reset so that failover starts at the first ad of this response.
                nextAd = 0;
                adContent = ads.isEmpty() ? null : ads.get(0);
            }
            responseJson = reply;
            post(() -> listener.onAdFetchSuccess());
        } catch (JSONException | NullPointerException e) {
            state = STATE_FAILED;
            post(() -> listener.onAdFetchFailed(new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR)));
        }
    }

    public AdContent getAdContent() {
        return adContent;
    }

    /** The ad the unit loaded or is loading, with its mediation data. */
    public AdContent getAdData() {
        return adContent;
    }

    /** The fetched ads are loaded from the first one on. */
    public void onFetched() {
        // Moves the unit to loading and rewinds the cursor; no ad is loaded until notifyListener
        // runs.
        state = STATE_LOADING;
        synchronized (ads) {
            nextAd = 0;
        }
    }

    /**
     * Loads the next ad of the response: a valid one makes the unit ready, any other fails the
     * load so that the listener can fail over to the one after it.
     */
    public void notifyListener() {
        AdContent ad;
        synchronized (ads) {
            // Reads and advances the cursor in one locked step, so two calls never get the same
            // ad. With 3 ads, calls one to three try ads 0, 1 and 2, and the fourth gets null and
            // fails.
            ad = nextAd < ads.size() ? ads.get(nextAd++) : null;
        }
        // An invalid ad is still used up, so the next call moves on to the ad after it, which is
        // how failover proceeds. hasNextAd tells whether another call is worthwhile.
        if (ad == null || !ad.isValid()) {
            state = STATE_FAILED;
            post(() -> listener.onAdLoadFailed(this, new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR)));
            return;
        }
        // adContent, content and state are set before posting, so the listener finds them in place
        // in onAdLoadSucceeded.
        adContent = ad;
        content = ad.getData();
        state = STATE_READY;
        post(() -> {
            listener.onAdLoadSucceeded();
            // Checked when the posted task runs, not when it is posted, so a show asked for in
            // between is still honored.
            if (pendingShow) {
                pendingShow = false;
                onReadyToShow(listener);
            }
        });
    }

    /** Shows the ad once a show asked for before it was ready finds it ready. */
    void onReadyToShow(Listener showListener) {
    }

    /** Whether another ad of the response is left to fail over to. */
    boolean hasNextAd() {
        synchronized (ads) {
            return nextAd < ads.size();
        }
    }

    /** Failure clean-up off the main thread: the response's ads are dropped. */
    void dropAdsAfterFailure() {
        // After this, hasNextAd is false, so no further failover happens until a new response
        // arrives.
        state = STATE_FAILED;
        synchronized (ads) {
            ads.clear();
            nextAd = 0;
        }
    }

    /** Failure clean-up on the main thread: whatever the unit shows is closed. */
    void closeAfterFailure() {
    }

    /** The end of a load attempt, failed or not. */
    void onLoadEnded() {
        // Elapsed milliseconds since loadStart: a load started at 1000 and ended at 1450 logs
        // AdLoadEnded@450.
        logTimedEvent("AdLoadEnded", loadStart);
    }

    /** After the ad closes, the unit may load again. */
    void allowReload() {
        // Only a unit that was active, showing or displayed goes back to created; a failed, ready
        // or loading unit keeps its state.
        if (state == STATE_SHOWING || state == STATE_DISPLAYED || state == STATE_ACTIVE) {
            state = STATE_CREATED;
        }
    }

    public void markEvent(String name) {
        events.add(name);
    }

    /** A telemetry event with its code and detail. */
    void logTelemetry(Listener eventListener, String code, String detail) {
        // Code "E1" with detail "x" logs "E1:x", and an empty detail logs just "E1"; detail must
        // not be null, since isEmpty is called on it.
        events.add(code + (detail.isEmpty() ? "" : ":" + detail));
    }

    /** A timed event: its name and the milliseconds since start. */
    void logTimedEvent(String name, long start) {
        events.add(name + "@" + (SystemClock.elapsedRealtime() - start));
    }

    Listener getListener() {
        return listener;
    }

    public void attach(Context context) {
        this.context = context;
    }

    public void setMonetizationContext(MonetizationContext monetizationContext) {
        this.monetizationContext = monetizationContext;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    /**
     * Only sets the flag, which reaches the server as "immediate" in the next request body.
     */
    public void showImmediately() {
        immediate = true;
    }

    /**
     * Reuses the unit for a new request and listener: the state returns to created, but extras,
     * monetization context, ads and the signals session carry over from before.
     */
    void reset(Context context, AdRequest request, Listener listener) {
        this.context = context;
        this.requestParams = request;
        this.listener = listener;
        this.requestTag = request.adUnitId;
        this.contentKey = request.contentKey;
        state = STATE_CREATED;
    }

    void post(Runnable runnable) {
        // Every listener callback here goes through this method, so listeners run on the
        // dispatcher whichever thread reached the step.
        MainThreadDispatcher.getInstance().post(runnable);
    }

    /** The ad request's body: what the ad server needs to choose an ad for this unit. */
    String requestBody() {
        // Values are read at call time. A null extras, contentKey or request tag leaves that key
        // out, because JSONObject.put with null removes it, while a null monetization context is
        // sent as the string "null".
        JSONObject body = new JSONObject();
        try {
            body.put("adType", requestParams.adType);
            body.put("source", requestParams.source);
            body.put("placement", requestParams.placement);
            body.put("placementId", requestParams.placementId);
            body.put("adUnitId", requestTag);
            body.put("contentKey", contentKey);
            body.put("extras", extras == null ? null : new JSONObject(extras));
            body.put("monetizationContext", String.valueOf(monetizationContext));
            body.put("immediate", immediate);
            body.put("appId", InMobiInitializer.getIMAppID());
        } catch (JSONException e) {
            // Keys are literals and values plain types: put cannot fail here.
        }
        return body.toString();
    }
}
