/*
 * Root view for a native ad that keeps only a weak link to its strand ad and wraps each public
 * call in logging and timing. The public setter and getter log first. They then return early,
 * doing nothing or returning null, when DexBridge reports the SDK disabled. Otherwise they bracket
 * the matching Internal method with StartTimeStats start and stop calls. The public constructor
 * logs before the private one starts a measure, and stops that measure afterwards. While the SDK
 * is disabled, onMeasure shrinks the view to zero size.
 */
package com.inmobi.ads.viewsv2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.containers.NativeStrandAd;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

public final class NativeRootContainerLayout extends NativeContainerLayout {
  /**
   * Weak so this view never keeps the ad alive on its own; it stays null until the first set call.
   */
  private WeakReference<NativeStrandAd> nativeStrandAd;

    private NativeRootContainerLayout(Context context, StartTimeStats startTimeStats) {
    super(context);
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;-><init>(Landroid/content/Context;)V");
    DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;-><init>(Landroid/content/Context;)V");
  }

    public NativeRootContainerLayout(@NonNull Context context) {
        // Java evaluates arguments before the delegated constructor runs, so the log line is
        // written before super(context) builds the view.
        this(context, logExecution("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;-><init>(Landroid/content/Context;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;-><init>(Landroid/content/Context;)V");
    }

    // Logs the call and hands the shared timing stats to the private constructor
    private static StartTimeStats logExecution(String message) {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    public void setNativeStrandAdInternal(NativeStrandAd nativeStrandAd) {
        // Each call replaces the earlier wrapper; passing null stores a wrapper whose get() yields
        // null.
        this.nativeStrandAd = new WeakReference<>(nativeStrandAd);
    }

    public NativeStrandAd getNativeStrandAdInternal() {
        // Returns null before any ad is set and once the ad has been garbage collected, so callers
        // must handle null.
        return this.nativeStrandAd == null ? null : this.nativeStrandAd.get();
    }

  public final void setNativeStrandAd(@NonNull NativeStrandAd nativeStrandAd) {
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;->setNativeStrandAd(Lcom/inmobi/ads/containers/b;)V");
    // When disabled, the ad is not stored, and the public getter also returns null in that state.
    if (!DexBridge.isSDKEnabled("com.inmobi")) {
        return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.inmobi",
            "Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;->setNativeStrandAd(Lcom/inmobi/ads/containers/b;)V");
    setNativeStrandAdInternal(nativeStrandAd);
    // The stop call uses the same descriptor string as the start call above so the two pair up.
    instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;->setNativeStrandAd(Lcom/inmobi/ads/containers/b;)V");
  }

  public final NativeStrandAd getNativeStrandAd() {
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;->getNativeStrandAd()Lcom/inmobi/ads/containers/b;");
    if (!DexBridge.isSDKEnabled("com.inmobi")) {
        return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.inmobi",
            "Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;->getNativeStrandAd()Lcom/inmobi/ads/containers/b;");
    NativeStrandAd result = getNativeStrandAdInternal();
    instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeRootContainerLayout;->getNativeStrandAd()Lcom/inmobi/ads/containers/b;");
    return result;
  }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // onMeasure must set a measured size before it returns; zero by zero hides the view
            // without measuring its children.
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
