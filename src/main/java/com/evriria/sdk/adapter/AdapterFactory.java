/*
 * Builds the fully qualified class name that ThirdPartyProvider loads by reflection for a partner
 * adapter.
 */
package com.evriria.sdk.adapter;

public final class AdapterFactory {
    private AdapterFactory() {
    }

    /**
     * The class of a partner adapter: "Foo" gives com.evriria.sdk.adapter.FooInterstitialAdapter.
     */
    public static String getAdapterClassName(String adapterName) {
        // No check is made on the name: a null name gives a name ending in
        // nullInterstitialAdapter, which Class.forName then fails to find.
        return "com.evriria.sdk.adapter." + adapterName + "InterstitialAdapter";
    }
}
