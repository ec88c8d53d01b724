package com.inmobi.prefetch.network;

import androidx.annotation.VisibleForTesting;

import com.evriria.sdk.http.HttpPostListenerTask;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Holds the HTTP Post task of the PreInit request.
 * It provides functionality to
 * disconnect the request.
 */
public class PreInitRequest {

    /**
     * The one-letter tag value is used as is.
     */
    public static final String TAG = "a";
    public HttpPostListenerTask listenerTask = null;
    /**** STATIC VARIABLES (START) *****************************************************/
    public static String configUrl;

    /**** STATIC VARIABLES (END) *******************************************************/

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/e/a;-><clinit>()V");
        // Static setup runs only when the inMobi SDK is enabled, and is timed under the inMobi
        // key. When disabled, initStatics is skipped and configUrl stays null.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/e/a;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/b/a/e/a;-><clinit>()V");
        }
    }

    /**
     * Disconnects the execution of the preinit request.
     */
    public final void disconnect(){
        // Reads the field once, so the null check and the disconnect act on the same task even if
        // listenerTask is reassigned meanwhile.
        HttpPostListenerTask task = this.listenerTask;
        if(task != null){
            disconnectTask(task);
        }
    }


    /**** STATIC METHODS (START) ******************************************************/
    @VisibleForTesting
    public static String getConfigUrl(){
        String url = configUrl;
        // Returns the built-in URL only while configUrl is null. An empty string is returned as
        // is.
        return (url == null) ?  "https://config.example/as/sdk/v4/configure/" : url;
    }

    /**
     * Disconnects the task through SafeDK; skipped when the EvriRia SDK is disabled.
     */
    public static void disconnectTask(HttpPostListenerTask task) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpPostListenerTask;->disconnect()V");
        // When the EvriRia SDK is disabled, the task is not disconnected and keeps running.
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/http/HttpPostListenerTask;->disconnect()V");
        task.disconnect();
        instance.stopMeasure("Lcom/evriria/sdk/http/HttpPostListenerTask;->disconnect()V");
    }

    static void initStatics() {}

}
