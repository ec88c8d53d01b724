/*
 * Loads ad content off the calling thread and reports the result to listeners, running one parse
 * when several loads of the same ad id overlap. load hands work to a cached thread pool. Each run
 * first checks the ad store through isCached. Otherwise it registers its listener in
 * pendingCallbacks, and only the first caller for an id goes on to parse, update and store the ad.
 * notifyCallbacks then removes that id's list under the instance lock and passes the one result to
 * each listener still reachable.
 */
package com.inmobi.ads.loader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.ads.core.AdContent;
import com.inmobi.ads.core.AdDao;
import com.inmobi.ads.core.AdFactory;
import com.inmobi.ads.core.AdUpdater;
import com.inmobi.ads.core.VastAd;
import com.inmobi.commons.core.configs.AdConfig;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class AdLoader {

    private static final String logTag = "h";
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Maps an ad id to the listeners waiting on it. An entry lives from the first addCallback for
     * that id until notifyCallbacks removes it, and it is only touched while synchronized on this
     * instance.
     */
    private HashMap<String, List<WeakReference<AdLoadListener>>> pendingCallbacks = new HashMap<>(2);

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/i/h;-><clinit>()V");
        // The initializer body runs, with its start-up time measured, only when DexBridge reports
        // the SDK as enabled.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats startTimeStats = StartTimeStats.getInstance();
            startTimeStats.startMeasure("com.inmobi", "Lcom/inmobi/ads/i/h;-><clinit>()V");
            initStatics();
            startTimeStats.stopMeasure("Lcom/inmobi/ads/i/h;-><clinit>()V");
        }
    }

    public static AdLoader getInstance() {
        // Stays null if the holder's enabled check failed when the holder class was loaded.
        return InstanceHolder.instance;
    }

    private AdLoader() { /* Singleton */ }

    public final void load(
            @NonNull final AdContent content, @NonNull final AdConfig config, @Nullable final AdLoadListener listener) {
        inMobiThreadBridge.executorExecute(executor, new Runnable() {
            @Override
            public final void run() {
                // Fast path: an ad already in the store is rebuilt and handed only to this
                // caller's listener, bypassing the pending list.
                if (isCached(content)) {
                    if (listener != null) {
                        listener.onAdLoadComplete(getCachedVastAd(content), true);
                    }
                    return;
                }

                try {
                    // Only the first caller for an id gets true and does the work; later callers
                    // just queue their listener and are notified when that load finishes.
                    if (addCallback(content.id, listener)) {
                        // Checks again after registering, because another load for this id may
                        // have stored the ad between the first check and registration.
                        if (isCached(content)) {
                            notifyCallbacks(getCachedVastAd(content), true);
                            return;
                        }

                        AdContent ad = AdFactory.parse(content, config);

                        // Both a null parse and a JSONException notify every waiter with the
                        // original content and false, which also clears the id's entry so a later
                        // load can try again.
                        if (ad == null) {
                            notifyCallbacks(content, false);
                            return;
                        }

                        if (ad instanceof VastAd) {
                            VastAd vastAd = (VastAd) ad;

                            // update ad
                            AdUpdater.update(ad);

                            // update vast dao
                            AdDao.update(
                                    vastAd.videoUrl, vastAd.duration, vastAd.mediaUrl, vastAd.trackers,
                                    vastAd.companionAds, vastAd.id);
                        }

                        notifyCallbacks(ad, true);
                    }
                } catch (JSONException e) {
                    notifyCallbacks(content, false);
                }
            }
        });
    }

    /**
     * Even a null listener is wrapped. notifyCallbacks skips empty references, so null or already
     * collected listeners are silently dropped. Returns true only when it created the id's list.
     */
    private synchronized boolean addCallback(@NonNull String id, @Nullable AdLoadListener listener) {
        List<WeakReference<AdLoadListener>> listeners = pendingCallbacks.get(id);
        if (listeners != null) {
            listeners.add(new WeakReference<>(listener));
            return false;
        }

        listeners = new ArrayList<>();
        listeners.add(new WeakReference<>(listener));
        pendingCallbacks.put(id, listeners);
        return true;
    }

    private void notifyCallbacks(AdContent content, boolean result) {
        // Listeners run while this instance's lock is held, so addCallback on other threads blocks
        // until every callback has returned.
        synchronized (AdLoader.this) {
            List<WeakReference<AdLoadListener>> callbacks = pendingCallbacks.remove(content.id);
            if (callbacks != null) {
                for (WeakReference<AdLoadListener> listener : callbacks) {
                    AdLoadListener callback = listener.get();
                    if (callback != null) {
                        callback.onAdLoadComplete(content, result);
                    }
                }
            }
        }
    }

    private static VastAd getCachedVastAd(AdContent ad) {
        // The cast requires AdFactory.fromData to yield a VastAd for the stored data.
        return (VastAd) AdFactory.fromData(ad.getData());
    }

    private static boolean isCached(@NonNull AdContent ad) {
        return AdDao.find(ad.id) != null;
    }

    // Body of the SafeDK-instrumented static initializer
    static void initStatics() {}

    /**
     * Holder class loaded on the first getInstance call, so the instance is created lazily and
     * only if the enabled check passes.
     */
    static final class InstanceHolder {
        private static AdLoader instance;

        static {
            Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/i/h$a;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.inmobi")) {
                StartTimeStats startTimeStats = StartTimeStats.getInstance();
                startTimeStats.startMeasure("com.inmobi", "Lcom/inmobi/ads/i/h$a;-><clinit>()V");
                createInstance();
                startTimeStats.stopMeasure("Lcom/inmobi/ads/i/h$a;-><clinit>()V");
            }
        }

        static void createInstance() {
            instance = new AdLoader();
        }
    }
}
