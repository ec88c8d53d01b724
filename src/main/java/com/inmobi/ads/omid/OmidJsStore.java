/*
 * Persists the OMID JavaScript string in the key-value store named omid_js_store, next to the time
 * of its last save. One shared instance sits in the nested holder and is built by that holder's
 * static initializer only when the SDK check passes; otherwise instance stays null.
 */
package com.inmobi.ads.omid;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public final class OmidJsStore {

    com.inmobi.commons.core.storage.KeyValueStore store;

    private OmidJsStore() {
        store = com.inmobi.commons.core.storage.KeyValueStore.getStore("omid_js_store");
    }

    // Saves the OMID JS together with the update time in seconds.
    public void storeJsString(String jsString) {
        store.putString("omid_js_string", jsString);
        // Integer division truncates to whole seconds, so 5,999 ms stores 5.
        store.putLong("last_updated_ts", System.currentTimeMillis() / 1000);
    }

    static final class JsStoreHolder {
        public static OmidJsStore instance;

        static {
            // SafeDK instrumentation: the instance is only created when the SDK is enabled
            Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/j/c/d$a;-><clinit>()V");
            // When this check fails nothing is created, so readers of instance must handle null.
            if (DexBridge.isSDKEnabled("com.inmobi")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.inmobi", "Lcom/inmobi/ads/j/c/d$a;-><clinit>()V");
                createInstance();
                startTimeStats.stopMeasure("Lcom/inmobi/ads/j/c/d$a;-><clinit>()V");
            }
        }

        static void createInstance() {
            instance = new OmidJsStore();
        }

    }

}
