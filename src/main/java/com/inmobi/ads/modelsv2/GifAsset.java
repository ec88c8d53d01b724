/*
 * Builds a GIF element whose mediaType is always "GIF" and whose content is the local file path of
 * the asset that AssetStore holds for a URL. The same path feeds a GifDrawable renderer. If the
 * renderer cannot be built, the exception goes to ErrorReporter and gifRenderer stays null while
 * content keeps the path, so callers must check both fields. The shorter constructor supplies an
 * empty tracker list.
 */
package com.inmobi.ads.modelsv2;

import android.os.Build;

import com.inmobi.ads.core.AdAsset;
import com.inmobi.ads.core.AssetStore;
import com.inmobi.ads.viewsv2.AnimatedGif;
import com.inmobi.ads.viewsv2.GifDrawable;
import com.inmobi.ads.viewsv2.MovieMedia;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GifAsset extends AdElement {
    private static final String TAG = "f";

    /**
     * Null both when no cached asset exists for the URL and when building the renderer threw.
     */
    public GifDrawable gifRenderer;

    // SafeDK start-time measurement around the class initializer
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/modelsv2/f;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/modelsv2/f;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/modelsv2/f;-><clinit>()V");
        }
    }

    GifAsset(String name, String typeName, ElementStyle elementStyle, String url, int index, JSONObject extras) {
        // Passes a new empty LinkedList as the tracker list.
        this(name, typeName, elementStyle, url, new LinkedList<>(), index, extras);
    }

    /**
     * If AssetStore.getAsset finds nothing for url, content and gifRenderer both stay null.
     */
    GifAsset(String name, String typeName, ElementStyle elementStyle, String url, List<NativeTracker> trackers, int index, JSONObject extras) {
        super(name, typeName, "GIF", elementStyle, trackers);
        AdAsset asset = AssetStore.getAsset(url);
        this.content = asset == null ? null : asset.filePath;
        if (asset != null) {
            try {
                // The renderer class is chosen by API level: MovieMedia below 28, AnimatedGif from 28 up.
                this.gifRenderer = Build.VERSION.SDK_INT < Build.VERSION_CODES.P ? new MovieMedia(asset.filePath) : new AnimatedGif(asset.filePath);
            } catch (Exception e) {
                this.gifRenderer = null;
                com.inmobi.commons.core.reporting.ErrorReporter.getInstance().report(new com.inmobi.commons.core.events.SdkExceptionReport(e));
            }
        }
        // index and extras are applied only when extras is non-null; with null extras, index stays
        // 0 and extras stays the empty JSONObject from AdElement, even if a non-zero index was
        // passed.
        if (extras != null) {
            this.index = index;
            this.extras = extras;
        }
    }

    static void initStatics() {
    }
}
