/*
 * Holds the view to scan and the callback to notify, both through weak references, plus the done
 * and pixelFound flags. PixelCheckRunnable's timer and worker threads set those flags to end its
 * scan loop.
 */
package com.inmobi.b.a.visibility;

import android.view.View;

import androidx.annotation.NonNull;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

public class PixelChecker {
  final WeakReference<PixelCallback> listener;
  public final WeakReference<View> viewRef;

  static final String TAG;

  /**
   * Starts false; PixelCheckRunnable only ever sets it to true.
   */
  boolean done = false;
  boolean pixelFound = false;

  static {
    TAG = "a";
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/b/a;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.inmobi")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/b/a;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Lcom/inmobi/b/a/b/a;-><clinit>()V");
    }
  }

  static void initStatics() {
  }

  /**
   * Because of the weak references, a checker does not keep the view or the listener alive.
   */
  public PixelChecker(@NonNull View view, @NonNull PixelCallback listener) {
    this.listener = new WeakReference<>(listener);
    this.viewRef = new WeakReference<>(view);
  }

  /**
   * onSuccess fires at most once per scan, while onFailure can fire repeatedly, such as once every
   * 200 ms for an unmeasured view.
   */
  public interface PixelCallback {
    void onSuccess();

    void onFailure();
  }
}
