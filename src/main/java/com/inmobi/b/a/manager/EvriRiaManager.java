package com.inmobi.b.a.manager;

import com.inmobi.prefetch.PreInitManager;
import com.inmobi.b.a.config.ConnectionLimits;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Shared manager reached through getInstance. It holds the value read from PreInitManager when the
 * instance was created.
 */
public class EvriRiaManager {
    public ConnectionLimits adapter;
    public static final String TAG;

  private static Object lock;

  // Static state is only set up while the SDK is enabled.
  static {
    TAG = "a";
    lock = null;
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/a/a;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.inmobi")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/a/a;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Lcom/inmobi/b/a/a/a;-><clinit>()V");
    }
  }

  /**
   * Runs only from the static block, so lock stays null if the SDK was disabled when the class
   * loaded.
   */
  static void initStatics() {
    lock = new Object();
  }

  /**
   * The "EvriRia" entry is fetched once here, and this class never refreshes the field.
   */
  private EvriRiaManager() {
    this.adapter = PreInitManager.getInstance().getTimeout("EvriRia");
  }

  /**
   * Singleton Instance
   * @return the shared instance
   */
  public static EvriRiaManager getInstance() {
        // Returns null if the SDK was disabled when InstanceHolder first loaded. The holder never
        // tries again.
        return InstanceHolder.INSTANCE;
    }

    /**
     * Loaded on the first getInstance call, so the instance is created lazily. Class
     * initialization makes the creation happen at most once.
     */
    static final class InstanceHolder {
        static EvriRiaManager INSTANCE = null;

        // The instance is only created while the SDK is enabled.
        static {
            Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/a/a$a;-><clinit>()V");
            if (DexBridge.isSDKEnabled("com.inmobi")) {
                StartTimeStats instance = StartTimeStats.getInstance();
                instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/a/a$a;-><clinit>()V");
                createInstance();
                instance.stopMeasure("Lcom/inmobi/b/a/a/a$a;-><clinit>()V");
            }
        }

        static void createInstance() {
            INSTANCE = new EvriRiaManager();
        }
    }

}
