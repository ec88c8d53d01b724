/*
 * Carries per-request settings: a timeout, which defaults to 500, and cache and retry flags, which
 * default to true. Instances come from RequestConfigBuilder, whose public fields callers set
 * before build(), because the constructor is package-private. initStatics has nothing to set up.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;

public class RequestConfig implements Serializable {
  private static final String TAG = "b";

  /**
   * This is the only field readable outside the class, and it is mutable.
   */
  public int timeout;
  private boolean allowCache;
  private boolean allowRetry;

  static {
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/d/a/b;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.inmobi")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/d/a/b;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Lcom/inmobi/b/a/d/a/b;-><clinit>()V");
    }
  }

  static void initStatics() {
  }

  public static final class RequestConfigBuilder {
    public boolean allowCache = true;
    public int timeout = 500;
    public boolean allowRetry = true;

    @NonNull
    public final RequestConfig build() {
      // The argument order is (allowCache, timeout, allowRetry), which matches the constructor but
      // not the field declaration order.
      return new RequestConfig(this.allowCache, this.timeout, this.allowRetry);
    }
  }

  RequestConfig(boolean allowCache, int timeout, boolean allowRetry) {
    this.allowCache = allowCache;
    this.timeout = timeout;
    this.allowRetry = allowRetry;
  }

  @NonNull
  public static RequestConfigBuilder builder() {
    return new RequestConfigBuilder();
  }
}
