/*
 * Holds MonetizationContext, which AdController sends in its request body as a string; fromContext
 * chooses a value by whether the context is an Activity.
 */
package com.inmobi.ads;

import android.app.Activity;
import android.content.Context;

/**
 * What an ad request carries about where the ad shows.
 */
public final class InMobiAdRequest {
    private InMobiAdRequest() {
    }

    public enum MonetizationContext {
        MONETIZATION_CONTEXT_ACTIVITY,
        MONETIZATION_CONTEXT_OTHER;

        /**
         * An activity's context shows ads in that activity; any other context elsewhere.
         */
        public static MonetizationContext fromContext(Context context) {
            // A null context is not an instance of Activity, so it gives
            // MONETIZATION_CONTEXT_OTHER.
            return context instanceof Activity ? MONETIZATION_CONTEXT_ACTIVITY : MONETIZATION_CONTEXT_OTHER;
        }
    }
}
