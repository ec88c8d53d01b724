/*
 * Test adapter whose static fields let a test check and steer it: initPartnerSdk stores the
 * configs it was given, and hasAd returns the hasAd flag, ignoring its arguments. The fields are
 * volatile so a value written on one thread is seen on the test's thread.
 */
package com.evriria.sdk.adapter;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

/** A partner adapter as an app bundles it: records the pre-init call and answers for its ads. */
public class DemoNetInterstitialAdapter implements ISupportDynamicPrice {
    public static volatile JSONArray initialized;
    public static volatile boolean hasAd;

    public static boolean hasAd(JSONObject asplc, String requestId, String placementId, boolean test) {
        return hasAd;
    }

    public static void initPartnerSdk(Context context, JSONArray configs) {
        initialized = configs;
    }
}
