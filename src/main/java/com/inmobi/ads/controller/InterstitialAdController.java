/*
 * Runs a single InterstitialAd through fetch, load, show, failover and dismissal. loadInterstitial
 * creates the ad on its first call and reapplies per-request settings on every call. A fetch
 * success either hands valid content to the ad or reports load success with showPending set. When
 * showPending is set, the next onAdLoadSucceeded shows the ad instead of reporting. Failures in
 * showing or bitmaps try failover on the executor, and on success they set showPending. Otherwise
 * they clean up or dismiss. isDismissDeferred turns load-failure reports into the show-failure
 * path. Subclasses supply onDismissed.
 */
package com.inmobi.ads.controller;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiAdRequest;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.core.AdContent;
import com.inmobi.ads.core.AdRequest;
import com.inmobi.ads.core.AdRequestParams;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public abstract class InterstitialAdController extends BaseAdListener {
    public static final String TAG = "f";
    /**
     * When true, dispatchLoadFailure sends failures to onAdShowFailed instead of the base
     * load-failure report.
     */
    public boolean isDismissDeferred = false;
    /**
     * Consumed once by onAdLoadSucceeded, which then shows the ad instead of reporting success.
     */
    public boolean showPending = false;

    /**
     * Created once by loadInterstitial and reused by later calls; getController returns it
     * directly.
     */
    @Nullable
    public InterstitialAd interstitialAd;

    // Measures class initialization time when SafeDK tracking is enabled for this SDK
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/a/f;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/a/f;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/a/f;-><clinit>()V");
        }
    }

    /**
     * Calls the base onAdLoadSucceeded directly, skipping this class's override so showPending is
     * neither read nor cleared.
     */
    @CallSuper
    public void handleLoadSuccess() {
        super.onAdLoadSucceeded();
    }

    /**
     * Called from onAdDismissed only when the ad was not marked loadFailed.
     */
    public abstract void onDismissed();

    /**
     * Resumes loading in the base listener before dismissing the ad.
     */
    @CallSuper
    public void onAdCleanup() {
        super.resumeLoad();

        if (interstitialAd != null) {
            interstitialAd.dismiss();
        }
    }

    /**
     * prefetch only matters on the first call, because later calls reuse the existing ad.
     */
    public final void loadInterstitial(
            @NonNull AdRequestParams requestParams,
            @NonNull Context context,
            boolean prefetch
    ) {

        if (interstitialAd == null) {
            AdRequest.Builder builder = new AdRequest.Builder("int", "InMobi");
            builder.placementId = resolvePlacementId(requestParams.placement);
            builder.placement = requestParams.placement;
            builder.extras = requestParams.extras;
            builder.adUnitId = requestParams.adUnitId;
            AdRequest request = builder.build();

            interstitialAd = prefetch ? InterstitialAd.createPrefetched(context, request, this) :
                    InterstitialAd.create(context, request, this, false);
        }
        // These settings are reapplied on every call, and pendingShow is cleared last even when
        // immediate is set.
        interstitialAd.attach(context);
        interstitialAd.setRequestTag(requestParams.adUnitId);
        interstitialAd.extras = requestParams.extras;
        interstitialAd.setMonetizationContext(InMobiAdRequest.MonetizationContext.MONETIZATION_CONTEXT_ACTIVITY);
        if (requestParams.immediate) {
            interstitialAd.showImmediately();
        }
        interstitialAd.pendingShow = false;
    }

    @Override
    public void onAdFetchSuccess() {
        super.onAdFetchSuccess();

        // A missing ad or missing content is reported as INTERNAL_ERROR with a null controller.
        InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR);
        if (interstitialAd == null) {
            onAdLoadFailed(null, status);
            return;
        }

        AdContent adContent = interstitialAd.getAdContent();
        if (adContent == null) {
            onAdLoadFailed(null, status);
            return;
        }

        // Nothing happens while the ad is still loading.
        if (!interstitialAd.isLoading()) {
            if (adContent.isValid()) {
                interstitialAd.onFetched();
                interstitialAd.notifyListener();
                return;
            }
            handleLoadSuccess();
            showPending = true;
        }
    }

    @Override
    public void onAdFetchFailed(@NonNull InMobiAdRequestStatus status) {
        onAdLoadFailed(interstitialAd, status);
    }

    @Override
    public final void onAdLoadSucceeded() {
        // A missing ad at this point goes to the show-failure path instead of reporting success.
        if (showPending) {
            showPending = false;
            if (interstitialAd != null) {
                interstitialAd.show(this);
            } else {
                onAdShowFailed();
            }
            return;
        }
        handleLoadSuccess();
    }

    @Override
    final void dispatchLoadFailure(AdController adController, InMobiAdRequestStatus status) {
        if (isDismissDeferred) {
            onAdShowFailed();
            return;
        }
        super.dispatchLoadFailure(adController, status);
    }

    @Override
    public final void onAdLoadFailed(AdController adController, InMobiAdRequestStatus status) {
        // An AD_ACTIVE status skips the base failover path and goes straight to handleLoadFailure.
        if (status != null
                && InMobiAdRequestStatus.StatusCode.AD_ACTIVE.equals(status.getStatusCode())) {
            handleLoadFailure(adController, status);
        } else {
            super.onAdLoadFailed(adController, status);
        }
    }

    @Override
    public void onBitmapFailure() {
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        // Attempt failover
                        boolean failoverSuccess = tryFailover();
                        if (failoverSuccess) {
                            showPending = true;
                        } else {
                            com.inmobi.commons.utils.Logger.log(
                                    com.inmobi.commons.utils.Logger.InternalLogLevel.ERROR,
                                    InMobiInterstitial.class.getSimpleName(),
                                    "Ad will be dismissed, Internal error");

                            // The flag is cleared before onAdDismissed so that the subclass
                            // onDismissed callback still runs.
                            if (interstitialAd != null) {
                                interstitialAd.loadFailed = false;
                            }
                            resumeLoad();
                            onAdDismissed();
                        }
                    }
                });
    }

    @Override
    public final void onAdShowFailed() {
        executor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        boolean retrySuccess = tryFailover();

                        if (retrySuccess) {
                            showPending = true;
                        } else {
                            com.inmobi.commons.utils.Logger.log(
                                    com.inmobi.commons.utils.Logger.InternalLogLevel.ERROR,
                                    InMobiInterstitial.class.getSimpleName(),
                                    "Unable to Show Ad, canShowAd Failed");
                            onAdCleanup();
                        }
                    }
                });
    }

    @Override
    public final void onAdDismissed() {
        // A set loadFailed flag suppresses onDismissed once and is then reset.
        if (!interstitialAd.loadFailed) {
            onDismissed();
        }
        interstitialAd.loadFailed = false;
    }

    @Override
    @Nullable
    public final AdController getController() {
        return interstitialAd;
    }

    @Override
    public void onShowTimeOut() {
        if (interstitialAd != null) {
            // Unless the ad is showing or displayed it is cleaned up; while it is, the timeout is
            // passed to the ad.
            if (interstitialAd.state != AdController.STATE_SHOWING
                    && interstitialAd.state != AdController.STATE_DISPLAYED) {
                onAdCleanup();
            } else {
                if (interstitialAd != null) {
                    interstitialAd.loadFailed = false;
                }
                interstitialAd.notifyTimeout(this);
            }
        }
    }

    static void initStatics() {}
}
