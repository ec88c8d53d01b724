/*
 * Builds the JSON body of a unified auction request from an ad set, posts it in the background and
 * reports the outcome to an HttpTaskListener. sendRequest walks each ad, asks the EvriRia model
 * and adapter classes whether the ad's third-party source can still serve it, and attaches a
 * dynamic bid where the adapter supports one. Most EvriRia calls go through the static wrappers
 * below: each logs the call through SafeDK, skips it when the com.evriria.sdk package is disabled,
 * and otherwise times it with StartTimeStats. Results reach the caller only through the listener
 * given to sendRequest.
 */
package com.inmobi.prefetch.network;

import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.evriria.sdk.adapter.ISupportDynamicPrice;
import com.evriria.sdk.adapter.ThirdPartyProvider;
import com.evriria.sdk.http.HttpPostListenerTask;
import com.evriria.sdk.http.HttpTaskListener;
import com.evriria.sdk.model.Asplc;
import com.evriria.sdk.utils.EvriRiaLog;
import com.evriria.sdk.utils.VersionUtils;
import com.inmobi.ads.core.AdContent;
import com.inmobi.ads.core.AdSet;
import com.inmobi.prefetch.PreInitManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.math.BigDecimal;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UnifiedAuctionRequest {

    /**
     * Assigned only in initStatics, so it stays null when the com.inmobi package is disabled at
     * class load.
     */
    private static String TAG;
    /** The auction server's URL: a setting, like PreInitRequest.configUrl. */
    public static String auctionUrl = "https://auction.example/sdk/ua/";
    /**
     * Holds the POST task created by the latest sendRequest; each call overwrites it.
     */
    private HttpPostListenerTask requestTask = null;

    static {
        // The log line is written on every class load, but initStatics runs, timed, only when the
        // com.inmobi package is enabled.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/e/b;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/e/b;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/b/a/e/b;-><clinit>()V");
        }
    }

    /**
     * Runs once per class load, from the static block only.
     */
    static void initStatics() {
        TAG = PreInitRequest.class.getSimpleName();
    }

    /**
     * The body has the ad set's requestId, adType and adSetAuctionMeta plus an "ads" array; the
     * listener later gets the HTTP outcome from the POST task, or a failure with status 0 if
     * building or starting it throws.
     */
    public final void sendRequest(@NonNull final AdSet unifiedAdResponse, final boolean isTestEnabled,
                                  final HttpTaskListener callback) {
        // isVersionAbove is false both on an old version and when the EvriRia SDK is disabled.
        // Either way no request is sent. In the disabled case notifyTaskSuccess also returns
        // early, so the callback is never called.
        if (!isVersionAbove(14)){
            // A success with null url, status 0, null headers and null body tells the listener
            // that nothing was sent.
            notifyTaskSuccess(callback, null, 0, null, null);
            return;
        }
        try {
            JSONObject unifiedAuctionRequest = new JSONObject();
            unifiedAuctionRequest.put("requestId", unifiedAdResponse.requestId);
            unifiedAuctionRequest.put("adType",unifiedAdResponse.adType);
            final JSONArray ads = new JSONArray();
            // Each ad entry gets its impressionId and auction meta; it is then either added as is,
            // filtered by its third-party provider, or dropped.
            for (AdContent adContent : unifiedAdResponse.ads) {
                JSONObject ad = new JSONObject();
                ad.put("impressionId",adContent.impressionId);
                ad.put("adAuctionMeta", adContent.getAdAuctionMeta());
                Asplc asplc;
                // The null check short-circuits before fetchAsplc, so a missing id never reaches
                // it; a missing id or a null lookup result both fall to the else branch, which
                // adds the ad without a dynamic bid.
                if (adContent.getAsplcId() != null && (asplc = fetchAsplc(adContent.getAsplcId())) != null) {
                    // The provider is built from the ad set's requestId and placement, turned into
                    // a string, with the test flag passed through.
                    ThirdPartyProvider thirdPartyProvider = obtainThirdPartyProvider(asplc,
                            unifiedAdResponse.requestId, fetchJsonObject(asplc),
                            String.valueOf(unifiedAdResponse.placementId), isTestEnabled);
                    // Ads whose provider is null or reports no ad are dropped from the request,
                    // unlike ads with no asplc, which are always kept.
                    if (thirdPartyProvider != null && providerHasAd(thirdPartyProvider)) {
                        // Example: an adapter name "Foo" gives
                        // "com.evriria.sdk.adapter.FooInterstitialAdapter".
                        String adaptorName = "com.evriria.sdk.adapter."+ fetchAdapterName(asplc)+ "InterstitialAdapter";

                        try {
                            // Loads the adapter by name only to test its type; the class is never
                            // instantiated here.
                            Class adapterClass = Class.forName(adaptorName);
                            // The bid is added only when the adapter implements
                            // ISupportDynamicPrice and the price is non-null; fetchDynamicPrice
                            // runs again on the next line to get the value that is put.
                            if (ISupportDynamicPrice.class.isAssignableFrom(adapterClass) && fetchDynamicPrice(asplc) != null) {
                                ad.put("dynamicBid", fetchDynamicPrice(asplc));
                            }
                        } catch (ClassNotFoundException e) {
                            // A missing adapter class only costs the dynamic bid; the ad is still
                            // added below.
                            logDebug(TAG, "Adapter class not found for " + adaptorName + ".");
                        }

                        // Reached whether or not the adapter class was found.
                        ads.put(ad);
                    }
                } else {
                    ads.put(ad);
                }
                // Logs every ad entry, including ones that were dropped above.
                logDebug(TAG, "Adding ad: " +  ad.toString());
            }
            unifiedAuctionRequest.put("ads", ads);
            unifiedAuctionRequest.put("adSetAuctionMeta", unifiedAdResponse.adSetAuctionMeta);
            logDebug(TAG, "Sending post to UA: " + unifiedAuctionRequest.toString());
            // The timeout is the EvriRia request timeout from PreInitManager minus 10; for
            // example, a configured 500 gives 490.
            requestTask = createPostTask(auctionUrl,
                    unifiedAuctionRequest.toString(), callback,PreInitManager.getInstance().
                    getTimeout("EvriRia").request-10);
            // Starts the task on AsyncTask's shared thread pool with no parameters; the body and
            // listener were already given to the task when it was created.
            runOnExecutor(requestTask, AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
        }catch (JSONException e){
            // JSON building failures and any other exception both report failure with the auction
            // URL and status 0.
            logDebug(TAG,  "Error occurred while parsing muttResponse: " + e.getMessage());
            notifyTaskFailure(callback, auctionUrl, 0);
        } catch (Exception e) {
            logDebug(TAG, "Something went wrong with the Unified " +
                    "Auction request.");
            notifyTaskFailure(callback, auctionUrl, 0);
        }


    }

    // SafeDK wrappers: each call is skipped with an empty result when the EvriRia SDK is disabled, and timed otherwise.

    public static void logDebug(String tag, String message) {
        // The SafeDK log line is written before the enabled check, so it appears even when the
        // call is skipped.
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.d(tag, message);
        instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    }

    /**
     * Builds the adapter class name used by sendRequest.
     */
    public static String fetchAdapterName(Asplc asplc) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/model/Asplc;->getAdapterName()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            // Return values in the disabled branches come from DexBridge.generateEmptyObject
            // rather than the EvriRia call.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/model/Asplc;->getAdapterName()Ljava/lang/String;");
        String adapterName = asplc.getAdapterName();
        instance.stopMeasure("Lcom/evriria/sdk/model/Asplc;->getAdapterName()Ljava/lang/String;");
        return adapterName;
    }

    /**
     * Looks up the asplc by id; a null return makes sendRequest keep the ad without a dynamic bid.
     */
    public static Asplc fetchAsplc(long asplcId) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/model/Asplc;->getAsplc(J)Lcom/evriria/sdk/model/Asplc;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/model/Asplc;->getAsplc(J)Lcom/evriria/sdk/model/Asplc;");
        Asplc asplc = Asplc.getAsplc(asplcId);
        instance.stopMeasure("Lcom/evriria/sdk/model/Asplc;->getAsplc(J)Lcom/evriria/sdk/model/Asplc;");
        return asplc;
    }

    /**
     * sendRequest adds a dynamic bid only when this returns a non-null value.
     */
    public static BigDecimal fetchDynamicPrice(Asplc asplc) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/model/Asplc;->getDynamicPrice()Ljava/math/BigDecimal;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (BigDecimal) DexBridge.generateEmptyObject("Ljava/math/BigDecimal;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/model/Asplc;->getDynamicPrice()Ljava/math/BigDecimal;");
        BigDecimal dynamicPrice = asplc.getDynamicPrice();
        instance.stopMeasure("Lcom/evriria/sdk/model/Asplc;->getDynamicPrice()Ljava/math/BigDecimal;");
        return dynamicPrice;
    }

    /**
     * Supplies the asplc's JSON to obtainThirdPartyProvider.
     */
    public static JSONObject fetchJsonObject(Asplc asplc) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/model/Asplc;->getJsonObject()Lorg/json/JSONObject;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (JSONObject) DexBridge.generateEmptyObject("Lorg/json/JSONObject;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/model/Asplc;->getJsonObject()Lorg/json/JSONObject;");
        JSONObject jsonObject = asplc.getJsonObject();
        instance.stopMeasure("Lcom/evriria/sdk/model/Asplc;->getJsonObject()Lorg/json/JSONObject;");
        return jsonObject;
    }

    /**
     * The task is started through inMobiThreadBridge rather than by calling executeOnExecutor on
     * it directly.
     */
    public static AsyncTask runOnExecutor(AsyncTask task, Executor executor, Object[] params) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpPostListenerTask;->executeOnExecutor(Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return (AsyncTask) DexBridge.generateEmptyObject("Landroid/os/AsyncTask;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/http/HttpPostListenerTask;->executeOnExecutor(Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        AsyncTask<Object, Object, Object> executedTask = inMobiThreadBridge.asyncTaskExecuteOnExecutor(task, executor, params);
        instance.stopMeasure("Lcom/evriria/sdk/http/HttpPostListenerTask;->executeOnExecutor(Ljava/util/concurrent/Executor;[Ljava/lang/Object;)Landroid/os/AsyncTask;");
        return executedTask;
    }

    /**
     * Returns null when the com.evriria.sdk package is disabled, which leaves requestTask null.
     */
    public static HttpPostListenerTask createPostTask(String url, String body, HttpTaskListener listener,
            int timeout) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpPostListenerTask;-><init>(Ljava/lang/String;Ljava/lang/String;Lcom/evriria/sdk/http/HttpTaskListener;I)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/http/HttpPostListenerTask;-><init>(Ljava/lang/String;Ljava/lang/String;Lcom/evriria/sdk/http/HttpTaskListener;I)V");
        HttpPostListenerTask task = new HttpPostListenerTask(url, body, listener, timeout);
        instance.stopMeasure("Lcom/evriria/sdk/http/HttpPostListenerTask;-><init>(Ljava/lang/String;Ljava/lang/String;Lcom/evriria/sdk/http/HttpTaskListener;I)V");
        return task;
    }

    /**
     * When the com.evriria.sdk package is disabled the listener is never told of the failure.
     */
    public static void notifyTaskFailure(HttpTaskListener listener, String url, int statusCode) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskFailure(Ljava/lang/String;I)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskFailure(Ljava/lang/String;I)V");
        listener.onHttpTaskFailure(url, statusCode);
        instance.stopMeasure("Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskFailure(Ljava/lang/String;I)V");
    }

    /**
     * Skipped entirely when the com.evriria.sdk package is disabled, so sendRequest's early return
     * then reports nothing.
     */
    public static void notifyTaskSuccess(HttpTaskListener listener, String url, int statusCode, Map headers,
            String body) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskSuccess(Ljava/lang/String;ILjava/util/Map;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskSuccess(Ljava/lang/String;ILjava/util/Map;Ljava/lang/String;)V");
        listener.onHttpTaskSuccess(url, statusCode, headers, body);
        instance.stopMeasure("Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskSuccess(Ljava/lang/String;ILjava/util/Map;Ljava/lang/String;)V");
    }

    /**
     * Returns null when the com.evriria.sdk package is disabled; sendRequest then drops the ad.
     */
    public static ThirdPartyProvider obtainThirdPartyProvider(Asplc asplc, String requestId, JSONObject asplcJson,
            String placementId, boolean isTestEnabled) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/adapter/ThirdPartyProvider;->getInstance(Lcom/evriria/sdk/model/Asplc;Ljava/lang/String;Lorg/json/JSONObject;Ljava/lang/String;Z)Lcom/evriria/sdk/adapter/ThirdPartyProvider;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/adapter/ThirdPartyProvider;->getInstance(Lcom/evriria/sdk/model/Asplc;Ljava/lang/String;Lorg/json/JSONObject;Ljava/lang/String;Z)Lcom/evriria/sdk/adapter/ThirdPartyProvider;");
        ThirdPartyProvider provider = ThirdPartyProvider.getInstance(asplc, requestId, asplcJson, placementId, isTestEnabled);
        instance.stopMeasure("Lcom/evriria/sdk/adapter/ThirdPartyProvider;->getInstance(Lcom/evriria/sdk/model/Asplc;Ljava/lang/String;Lorg/json/JSONObject;Ljava/lang/String;Z)Lcom/evriria/sdk/adapter/ThirdPartyProvider;");
        return provider;
    }

    /**
     * A false result, including when the com.evriria.sdk package is disabled, makes sendRequest
     * leave the ad out.
     */
    public static boolean providerHasAd(ThirdPartyProvider provider) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/adapter/ThirdPartyProvider;->hasAd()Z");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/adapter/ThirdPartyProvider;->hasAd()Z");
        boolean hasAd = provider.hasAd();
        instance.stopMeasure("Lcom/evriria/sdk/adapter/ThirdPartyProvider;->hasAd()Z");
        return hasAd;
    }

    /**
     * Returns false when the com.evriria.sdk package is disabled, which makes sendRequest send
     * nothing.
     */
    public static boolean isVersionAbove(int version) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/VersionUtils;->isCurrentVersionGreaterThan(I)Z");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/utils/VersionUtils;->isCurrentVersionGreaterThan(I)Z");
        boolean currentVersionGreaterThan = VersionUtils.isCurrentVersionGreaterThan(version);
        instance.stopMeasure("Lcom/evriria/sdk/utils/VersionUtils;->isCurrentVersionGreaterThan(I)Z");
        return currentVersionGreaterThan;
    }
}
