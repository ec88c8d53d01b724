/*
 * Runs a banner placement with two BannerAd instances that take turns: one is the current ad,
 * which was loaded last and supplies content, response JSON and readiness, and the other is the
 * pending ad, which receives the next fetch and load. loadAd builds an AdRequest and either resets
 * the existing pair or creates both, pointing pendingAd at primaryBanner on first creation. A
 * fetch success is passed to the pending ad, and a load success on a ready pending ad swaps the
 * two roles. Failures try failover on the executor before being reported. Refresh helpers clamp
 * and throttle against the pending ad's minRefreshSec.
 */
package com.inmobi.ads.controller;

import android.content.Context;
import android.os.SystemClock;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiAdRequest;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.core.AdRequest;
import com.inmobi.ads.core.AdRequestParams;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public abstract class BannerAdController extends BaseAdListener {

    /**
     * Log tag for the early-refresh error written by canRefresh.
     */
    private static final String TAG = "c";

    /**
     * Created together with secondaryBanner in loadAd, so after the first load both are non-null
     * together.
     */
    @Nullable
    public BannerAd primaryBanner;
    @Nullable
    public BannerAd secondaryBanner;
    /**
     * Banner that last loaded successfully; getContent, getResponseJson, isAdReady and markActive
     * all read it.
     */
    @Nullable
    public BannerAd currentAd;

    /**
     * Banner that the next fetch and load target; it starts as primaryBanner and alternates on
     * each successful load.
     */
    @Nullable
    public BannerAd pendingAd;

    // Measures class initialization time when SafeDK tracking is enabled for this SDK
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/a/c;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/a/c;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/a/c;-><clinit>()V");
        }
    }

    /**
     * Must run before the fetch and load callbacks can use the banners, because pendingAd stays
     * null until the first call creates the pair.
     */
    public final void loadAd(
            @NonNull final Context context,
            @NonNull final AdRequestParams requestParams,
            @NonNull final String contentKey
    ) {

        AdRequest.Builder builder = new AdRequest.Builder("banner", "InMobi");
        builder.monetizationContext = InMobiAdRequest.MonetizationContext.fromContext(context);
        builder.placementId = resolvePlacementId(requestParams.placement);
        builder.placement = requestParams.placement;
        builder.extras = requestParams.extras;
        builder.adUnitId = requestParams.adUnitId;
        builder.contentKey = contentKey;
        AdRequest request = builder.build();

        // Reusing both banners through reset keeps the current and pending roles from earlier
        // loads, while first-time creation starts with primaryBanner as pending.
        if (primaryBanner != null && secondaryBanner != null) {
            primaryBanner.reset(context, request, this);
            secondaryBanner.reset(context, request, this);
        } else {
            primaryBanner = BannerAd.create(context, request, this, false);
            secondaryBanner = BannerAd.create(context, request, this, false);
            pendingAd = primaryBanner;
        }
        // Both banners get the immediate flag because either one may be the pending ad on this
        // load.
        if (requestParams.immediate) {
            primaryBanner.showImmediately();
            secondaryBanner.showImmediately();
        }
        primaryBanner.extras = requestParams.extras;
        secondaryBanner.extras = requestParams.extras;
    }

    @Override
    public final void prepareToShow() {

    }

    /**
     * A missing pending ad or missing content is reported as INTERNAL_ERROR with a null
     * controller, so no banner is marked loadFailed.
     */
    @Override
    public final void onAdFetchSuccess() {
        super.onAdFetchSuccess();

        InMobiAdRequestStatus status =
                new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR);
        if (pendingAd == null) {
            onAdLoadFailed(null, status);
            return;
        }

        if (pendingAd.getAdContent() == null) {
            onAdLoadFailed(null, status);
            return;
        }
        pendingAd.onFetched();
        pendingAd.notifyListener();
    }

    @Override
    public void onAdFetchFailed(@NonNull InMobiAdRequestStatus status) {
        onAdLoadFailed(pendingAd, status);
    }

    /** The loaded pending banner becomes current, and the other one is pending for the next load. */
    @CallSuper
    @Override
    public void onAdLoadSucceeded() {
        // The swap happens only when the pending ad reached STATE_READY; e.g. pending=primary
        // gives current=primary and pending=secondary, and the next success flips them back.
        if (pendingAd != null && pendingAd.state == AdController.STATE_READY) {
            currentAd = pendingAd;
            pendingAd = currentAd == primaryBanner ? secondaryBanner : primaryBanner;
        }
        super.onAdLoadSucceeded();
    }

    @Override
    public void onBitmapFailure() {
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        boolean failoverSuccess = tryFailover();
                        if (!failoverSuccess) {
                            String tag = TAG;
                        }
                    }
                });
    }

    /**
     * Only the current ad is flagged, and only when it is the controller reporting; the flag is
     * cleared and dispatchLoadFailure called only if failover on the executor fails.
     */
    @Override
    public final void onAdLoadFailed(final AdController adController, final InMobiAdRequestStatus status) {
        if (currentAd != null && currentAd.equals(adController)) {
            currentAd.loadFailed = true;
        }
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        boolean retrySuccess = tryFailover();

                        if (!retrySuccess) {
                            if (adController != null) {
                                adController.loadFailed = false;
                            }
                            dispatchLoadFailure(adController, status);
                        }
                    }
                });
    }

    public final boolean isReadyToShow() {
        if (pendingAd == null) {
            return false;
        }

        // Ready only when the pending ad is neither fetching nor loading, and there is either no
        // current ad or the current ad is not displayed.
        if (pendingAd.state != AdController.STATE_FETCHING &&
                pendingAd.state != AdController.STATE_LOADING &&
                (currentAd == null || currentAd.state != AdController.STATE_DISPLAYED)) {
            return true;
        }
        return false;
    }

    @Override
    @Nullable
    public final AdController getController() {

        // While the current ad is ready, showing or displayed it stays the controller; otherwise
        // the pending ad does.
        if (isRefreshPending()) {
            return currentAd;
        }
        return pendingAd;
    }

    private boolean isRefreshPending() {
        return currentAd != null && (
                currentAd.state == AdController.STATE_READY ||
                        currentAd.state == AdController.STATE_DISPLAYED ||
                        currentAd.state == AdController.STATE_SHOWING
        );
    }

    public final void setCustomData(@NonNull String contentKey, boolean retain) {
        if (pendingAd != null) {
            pendingAd.setContentKey(contentKey);
            pendingAd.setRetain(retain);
        }
    }

    /**
     * Raises the requested value to the pending ad's minimum, e.g. 20 with minRefreshSec 30 gives
     * 30, while 45 stays 45; the default is used only when no pending ad exists.
     */
    public final int resolveRefreshInterval(int refreshSeconds, int defaultRefreshSeconds) {
        if (pendingAd != null) {
            if (refreshSeconds < pendingAd.refreshConfig.minRefreshSec) {
                refreshSeconds = pendingAd.refreshConfig.minRefreshSec;
            }
            return refreshSeconds;
        }
        return defaultRefreshSeconds;
    }

    /**
     * Reads refreshSec from whichever ad getController chooses, or returns -1 when it returns
     * null.
     */
    public final int getRefreshDelay() {
        AdController adController = getController();
        if (adController != null) {
            return adController.refreshConfig.refreshSec;
        }
        return -1;
    }

    /**
     * userRefreshInterval is subtracted from SystemClock.elapsedRealtime() in milliseconds; e.g.
     * now 100000, argument 80000, minimum 30 gives 20000 < 30000, so the request fails with
     * EARLY_REFRESH_REQUEST and false.
     */
    public final boolean canRefresh(long userRefreshInterval) {


        if (pendingAd == null) {
            return false;
        }

        int minSeconds = pendingAd.refreshConfig.minRefreshSec;

        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - userRefreshInterval < minSeconds * 1000) {
            handleLoadFailure(pendingAd,
                    new InMobiAdRequestStatus(
                            InMobiAdRequestStatus.StatusCode.EARLY_REFRESH_REQUEST)
                            .setCustomMessage("Ad cannot be refreshed before " +
                                    minSeconds + " seconds"));
            com.inmobi.commons.utils.Logger.log(
                    com.inmobi.commons.utils.Logger.InternalLogLevel.ERROR, TAG, "Ad cannot be refreshed before " + minSeconds +
                            " seconds " + "(AdPlacement Id = " + pendingAd.requestParams.toString() + ")");
            return false;
        }

        return true;
    }

    /**
     * Returns an empty string rather than null when nothing has loaded yet.
     */
    @Override
    @NonNull
    public final String getContent() {
        if (currentAd != null) {
            return currentAd.content;
        }
        return "";
    }

    @Override
    @NonNull
    public final JSONObject getResponseJson() {
        // A new empty object is returned each time there is no current ad.
        if (currentAd == null) {
            return new JSONObject();
        }
        return currentAd.responseJson;
    }

    /**
     * Readiness depends on the current ad only, not on the pending one.
     */
    public final boolean isAdReady() {
        return currentAd != null && currentAd.isReady();
    }

    /**
     * The "AdActive" event is recorded only on the current ad and is skipped when none has loaded.
     */
    public final void markActive() {
        if (currentAd != null) {
            currentAd.markEvent("AdActive");
        }
    }

    static void initStatics() {}
}
