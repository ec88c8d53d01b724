package com.inmobi.ads.omid;

import android.content.Context;
import android.webkit.WebView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for OMID session providers. Both createSession overloads return null unless a
 * subclass overrides them, so callers must handle null.
 */
public abstract class OmidSessionProvider {

    /**
     * Creates an ad session for the given web view.
     *
     * @return null in this base implementation.
     */
    public com.iab.omid.library.inmobi.adsession.d createSession(WebView webView,
                                                          String customReferenceData) {
        return null;
    }

    /**
     * Creates an ad session for the given list.
     *
     * @return null in this base implementation.
     */
    public com.iab.omid.library.inmobi.adsession.d createSession(List<com.iab.omid.library.inmobi.adsession.f> viewList,
                                                          String customReferenceData) {
        return null;
    }

    /**
     * Creates an ad session measured with the verification scripts among an ad's trackers (the
     * OmidTrackers that OmidVerificationParser collects).
     */
    public com.iab.omid.library.inmobi.adsession.d createSessionForTrackers(
            List<com.inmobi.ads.modelsv2.NativeTracker> trackers, String customReferenceData) {
        List<com.iab.omid.library.inmobi.adsession.f> resources = new ArrayList<>();
        for (com.inmobi.ads.modelsv2.NativeTracker tracker : trackers) {
            if (tracker instanceof OmidTracker) {
                OmidTracker verification = (OmidTracker) tracker;
                resources.add(new com.iab.omid.library.inmobi.adsession.f(verification.vendorKey, verification.url,
                        verification.verificationParams));
            }
        }
        return createSession(resources, customReferenceData);
    }

    /**
     * Call to initialize Omid Ad Session provider
     */
    public abstract void initialize(Context context, com.inmobi.commons.core.configs.AdConfig config);

    /**
     * Returns a boolean value informing whether this module is enabled or not.
     *
     * @return A boolean value informing if this module is enabled or not.
     */
    public abstract boolean isEnabled();

    /**
     * Lazy holder: the provider is created on first access to this class, and only when the SDK
     * check passes; otherwise instance stays null.
     */
    public static final class SessionProviderHolder {
        public static OmidSessionProvider instance;

        static {
            // SafeDK instrumentation: the instance is only created when the SDK is enabled
            Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/j/c/j$a;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.inmobi")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.inmobi", "Lcom/inmobi/ads/j/c/j$a;-><clinit>()V");
                createInstance();
                startTimeStats.stopMeasure("Lcom/inmobi/ads/j/c/j$a;-><clinit>()V");
            }
        }

        static void createInstance() {
            // The shared instance is always an OmidSessionProviderImpl.
            instance = new OmidSessionProviderImpl();
        }

    }

}
