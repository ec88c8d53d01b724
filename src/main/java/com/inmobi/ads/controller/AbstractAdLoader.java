package com.inmobi.ads.controller;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.InMobiAdRequest;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.ads.controller.a;
import com.inmobi.ads.controller.g;
import com.inmobi.ads.core.t;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public abstract class AbstractAdLoader extends BaseAdListener {
    public static final String TAG;

    @Nullable
    public g controller;

    // SafeDK start-up instrumentation
    static {
        TAG = "h";
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/a/h;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/a/h;-><clinit>()V");
            measuredStaticInit();
            instance.stopMeasure("Lcom/inmobi/ads/a/h;-><clinit>()V");
        }
    }

    /**
     * Creates the native ad controller on first use, otherwise updates the existing one.
     */
    public final void loadAd(@NonNull final t requestParams, @NonNull final Context context) {
        // The controller is built only on the first load. Later loads reuse it and refresh only
        // its context and monetization context, so placement id, keywords and extras set at
        // creation stay as first given.
        g current = this.controller;
        if (current == null) {
            com.inmobi.ads.core.h.a requestBuilder = new com.inmobi.ads.core.h.a("native", "InMobi");
            // Gets Long.MIN_VALUE when no EvriRia mapping exists. The request is still built with
            // that value.
            requestBuilder.b_3 = resolvePlacementId(requestParams.a);
            requestBuilder.a = requestParams.a;
            requestBuilder.f = InMobiAdRequest.MonetizationContext.fromContext(context);
            requestBuilder.d = requestParams.b;
            requestBuilder.c = requestParams.c;

            // Passes this loader as the listener, so the controller's callbacks return here.
            this.controller = g.a(context, requestBuilder.a(), this, false);
        } else {
            current.a(context);
            this.controller.a(InMobiAdRequest.MonetizationContext.fromContext(context));
        }

        // These settings run on both paths, so a new and a reused controller end up with the same
        // flag and parameters.
        a baseController = this.controller;
        baseController.h_2 = false;
        baseController.c_3 = requestParams.b;
        this.controller.a(requestParams.c);
    }

    /**
     * @return true if the controller currently holds an active ad.
     */
    public final boolean hasActiveAd() {
        g current = this.controller;
        return current != null && current.af();
    }

    @Nullable
    @Override
    public final a getController() {
        return controller;
    }

    @Override
    public void onAdFetchSuccess() {
        super.onAdFetchSuccess();

        // A missing controller or a null v() both report INTERNAL_ERROR with a null controller, so
        // handleLoadFailure skips Y().
        InMobiAdRequestStatus internalError = new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR);
        g current = this.controller;
        if (current == null) {
            onAdLoadFailed(null, internalError);
            return;
        }

        if (current.v() == null) {
            onAdLoadFailed(null, internalError);
            return;
        }

        this.controller.X();
        this.controller.T();
    }

    @Override
    public void onAdFetchFailed(@NonNull final InMobiAdRequestStatus adRequestStatus) {
        onAdLoadFailed(controller, adRequestStatus);
    }

    static void measuredStaticInit() {
    }
}
