package com.inmobi.ads.modelsv2;

import android.os.Build;

import com.inmobi.ads.core.m;
import com.inmobi.ads.viewsv2.GifDrawable;
import com.inmobi.ads.viewsv2.MovieMedia;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GifAsset extends AdElement {
    private static final String TAG2 = "f";

    public GifDrawable gifRenderer;

    // SafeDK start-time measurement around the class initializer
    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/modelsv2/f;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/modelsv2/f;-><clinit>()V");
            originalStaticInit();
            instance.stopMeasure("Lcom/inmobi/ads/modelsv2/f;-><clinit>()V");
        }
    }

    GifAsset(String str, String str2, b elementStyle, String str3, int i, JSONObject jSONObject) {
        this(str, str2, elementStyle, str3, new LinkedList(), i, jSONObject);
    }

    /**
     * If m.b finds nothing for str3, content and gifRenderer both stay null.
     */
    GifAsset(String str, String str2, b elementStyle, String str3, List<NativeTracker> list, int i, JSONObject jSONObject) {
        super(str, str2, "GIF", elementStyle, list);
        m.a();
        com.inmobi.ads.core.b adContent = m.b(str3);
        this.content = adContent == null ? null : adContent.e;
        if (adContent != null) {
            try {
                // The renderer class is chosen by API level: MovieMedia below 28, viewsv2.a from 28 up.
                GifDrawable renderer = Build.VERSION.SDK_INT < 28 ? new MovieMedia(adContent.e) : new com.inmobi.ads.viewsv2.a(adContent.e);
                this.gifRenderer = renderer;
            } catch (Exception e) {
                StringBuilder sb = new StringBuilder("Exception in decoding GIF : ");
                sb.append(e.getMessage());
                this.gifRenderer = null;
                com.inmobi.commons.core.reporting.ErrorReporter.getInstance().report(new com.inmobi.commons.core.events.SdkExceptionReport(e));
            }
        }
        // Without a JSON object, index stays 0 and extras stays the empty default.
        if (jSONObject != null) {
            this.index = i;
            this.extras = jSONObject;
        }
    }

    static void originalStaticInit() {
    }
}
