/*
 * Loads native ads through one NativeAdUnit that is created on the first load and reused after
 * that, and turns the base listener's fetch callbacks into load success or failure. loadAd builds
 * an AdRequest the first time, passing this loader as the unit's listener. On later calls it
 * reattaches the existing unit to the new context. Both paths then reset pendingShow, extras and
 * the request tag. onAdFetchSuccess clears the base display flags, then marks the unit fetched and
 * notifies it only when ad content exists. Otherwise it reports failure through onAdLoadFailed,
 * which queues the failure on the base class's worker thread, just as onAdFetchFailed does.
 */
package com.inmobi.ads.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiAdRequest;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.core.AdRequest;
import com.inmobi.ads.core.AdRequestParams;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public abstract class AbstractAdLoader extends BaseAdListener {
    public static final String TAG;

    @Nullable
    public NativeAdUnit controller;

    // SafeDK start-up instrumentation
    static {
        // TAG is assigned before the SDK-enabled check, so it is set whether or not the timing
        // measure runs.
        TAG = "h";
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/a/h;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/a/h;-><clinit>()V");
            // Runs only when the SDK is enabled, between start and stop of the measure. Its body
            // is empty.
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/a/h;-><clinit>()V");
        }
    }

    /**
     * Creates the native ad controller on first use, otherwise updates the existing one.
     */
    public final void loadAd(@NonNull final AdRequestParams requestParams, @NonNull final Context context) {
        if (controller == null) {
            AdRequest.Builder requestBuilder = new AdRequest.Builder("native", "InMobi");
            // Gets Long.MIN_VALUE when no EvriRia mapping exists. The request is still built with
            // that value.
            requestBuilder.placementId = resolvePlacementId(requestParams.placement);
            requestBuilder.placement = requestParams.placement;
            requestBuilder.monetizationContext = InMobiAdRequest.MonetizationContext.fromContext(context);
            requestBuilder.extras = requestParams.extras;
            requestBuilder.adUnitId = requestParams.adUnitId;

            // The unit gets this loader as its listener, so its fetch results come back to
            // onAdFetchSuccess and onAdFetchFailed below.
            this.controller = NativeAdUnit.create(context, requestBuilder.build(), this, false);
        } else {
            controller.attach(context);
            this.controller.setMonetizationContext(InMobiAdRequest.MonetizationContext.fromContext(context));
        }

        // These run on both branches, so a reused unit takes the newest extras and adUnitId and
        // drops any pending show left from an earlier request.
        controller.pendingShow = false;
        controller.extras = requestParams.extras;
        this.controller.setRequestTag(requestParams.adUnitId);
    }

    /**
     * @return true if the controller currently holds an active ad.
     */
    public final boolean hasActiveAd() {
        // Before the first loadAd the controller is null, which counts as no active ad.
        return controller != null && controller.hasActiveAd();
    }

    @Nullable
    @Override
    public final AdController getController() {
        return controller;
    }

    @Override
    public void onAdFetchSuccess() {
        super.onAdFetchSuccess();

        // A missing controller or null ad content both report INTERNAL_ERROR with a null controller, so
        // handleLoadFailure skips onLoadEnded().
        InMobiAdRequestStatus internalError = new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR);
        NativeAdUnit current = this.controller;
        if (current == null) {
            onAdLoadFailed(null, internalError);
            return;
        }

        if (current.getAdContent() == null) {
            onAdLoadFailed(null, internalError);
            return;
        }

        // Reached only with a non-null unit that has content. The unit is marked fetched before
        // its listener is notified.
        this.controller.onFetched();
        this.controller.notifyListener();
    }

    @Override
    public void onAdFetchFailed(@NonNull final InMobiAdRequestStatus adRequestStatus) {
        // The controller is null if loadAd was never called. In that case the queued failure path
        // skips onLoadEnded.
        onAdLoadFailed(controller, adRequestStatus);
    }

    static void initStatics() {
    }
}
