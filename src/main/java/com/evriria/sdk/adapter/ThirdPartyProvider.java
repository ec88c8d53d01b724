/*
 * Finds a partner adapter class by name and keeps its static hasAd method together with the
 * arguments for one request, so callers can ask the adapter without knowing its class. getInstance
 * does the lookup once, and each hasAd() call invokes the method again with the stored arguments.
 * Reflection failures come back as null from getInstance and as false from hasAd.
 */
package com.evriria.sdk.adapter;

import com.evriria.sdk.model.Asplc;

import org.json.JSONObject;

import java.lang.reflect.Method;

/**
 * A partner's ad for one asplc of one request. The partner adapter the app bundles
 * (AdapterFactory names its class) answers through its
 * public static boolean hasAd(JSONObject asplc, String requestId, String placementId, boolean test).
 */
public final class ThirdPartyProvider {
    private final Method hasAd;
    private final JSONObject asplcJson;
    private final String requestId;
    private final String placementId;
    private final boolean isTest;

    private ThirdPartyProvider(Method hasAd, JSONObject asplcJson, String requestId, String placementId,
            boolean isTest) {
        this.hasAd = hasAd;
        this.asplcJson = asplcJson;
        this.requestId = requestId;
        this.placementId = placementId;
        this.isTest = isTest;
    }

    /** The provider for an asplc, or null when the app bundles no adapter that answers for it. */
    public static ThirdPartyProvider getInstance(Asplc asplc, String requestId, JSONObject asplcJson,
            String placementId, boolean isTest) {
        try {
            // A missing class, or no public hasAd with exactly these parameter types, throws
            // ReflectiveOperationException and yields null.
            Method hasAd = Class.forName(AdapterFactory.getAdapterClassName(asplc.getAdapterName()))
                    .getMethod("hasAd", JSONObject.class, String.class, String.class, boolean.class);
            return new ThirdPartyProvider(hasAd, asplcJson, requestId, placementId, isTest);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Whether the partner has an ad for this request; false when its adapter fails to say. */
    public boolean hasAd() {
        try {
            // Invoked with null as the receiver, so the adapter's hasAd must be static, or the
            // call throws and counts as false. A null or non-Boolean result also counts as false,
            // as do exceptions thrown inside the adapter, which arrive wrapped as
            // InvocationTargetException.
            return Boolean.TRUE.equals(hasAd.invoke(null, asplcJson, requestId, placementId, isTest));
        } catch (ReflectiveOperationException | RuntimeException e) {
            return false;
        }
    }
}
