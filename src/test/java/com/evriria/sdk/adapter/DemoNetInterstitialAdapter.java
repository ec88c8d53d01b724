package com.evriria.sdk.adapter;

import android.content.Context;

import org.json.JSONArray;

/** A partner adapter as an app bundles it: records the pre-init call. */
public class DemoNetInterstitialAdapter {
    public static volatile JSONArray initialized;

    public static void initPartnerSdk(Context context, JSONArray configs) {
        initialized = configs;
    }
}
