/*
 * Groups three plain holder types that describe where an ad is shown. Placement pairs an account
 * string with a numeric placement id and a label. ASPlacement carries a string placement with an
 * integration type and a prefetch flag. UnifiedPlacement ties an integration type to an optional
 * AdapterConfig and session key. Each holder stores its constructor arguments in public mutable
 * fields and prints them in toString; the outer class keeps no state.
 */
package com.inmobi.b.a.placement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.b.a.config.AdapterConfig;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class Placements {
  private static final String TAG = "a";

  static {
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/c/a;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.inmobi")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/c/a;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Lcom/inmobi/b/a/c/a;-><clinit>()V");
    }
  }

  static void initStatics() {
  }

  public static final class Placement {
    public String imAccount;
    public long imPlacement;
    public String label;

    public Placement(@NonNull String imAccount, long imPlacement, String label) {
      this.imAccount = imAccount;
      this.imPlacement = imPlacement;
      this.label = label;
    }

    @Override
    public final String toString() {
      // Label is left out; for example, ("acc", 42, "x") prints Placement('imAccount':, 'acc',
      // 'imPlacement': '42').
      return "Placement('imAccount':, '" + this.imAccount + "', 'imPlacement': '" + this.imPlacement + "')";
    }
  }

  /**
   * Holder for a string placement, an integration type and a prefetch flag.
   */
  public static final class ASPlacement {
    public String asPlacement;
    public boolean prefetch;
    public String integrationType;

    /**
     * The constructor takes integrationType before prefetch, which is not the field order.
     */
    public ASPlacement(@NonNull String asPlacement, String integrationType, boolean prefetch) {
      this.prefetch = prefetch;
      this.asPlacement = asPlacement;
      this.integrationType = integrationType;
    }

    @Override
    public final String toString() {
      // prefetch prints as 'true' or 'false'.
      return "ASPlacement('asPlacement': '" + this.asPlacement + "', 'prefetch': '" + this.prefetch + "', 'integrationType': '" + this.integrationType + "')";
    }
  }

  public static final class UnifiedPlacement {
    public String integrationType;
    public String sessionKey;
    public AdapterConfig sdkConfig;

    /**
     * Both sdk and sessionKey may be null; sdk is stored as sdkConfig.
     */
    public UnifiedPlacement(String integrationType, @Nullable AdapterConfig sdk, @Nullable String sessionKey) {
      this.integrationType = integrationType;
      this.sdkConfig = sdk;
      this.sessionKey = sessionKey;
    }

    @Override
    public final String toString() {
      // AdapterConfig does not override toString, so sdkConfig prints as its class name and hash,
      // or as "null".
      return "Unified('IntegrationType': '" + this.integrationType + "', 'sdkConfig': '" + this.sdkConfig + "', 'sessionKey': '" + this.sessionKey + "')";
    }
  }

}
