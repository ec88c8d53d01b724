/*
 * Holds the configuration of one ad unit: a placement key, display options, nested sub-units, and
 * a raw JSON extension string that parseExtension turns into a JSONObject on demand. The shared
 * defaults are an empty JSONObject, an all-false AdUnitOptions and the log tag. They live in
 * statics that initStatics fills only when DexBridge reports the SDK enabled, and they stay null
 * otherwise. AdUnitConfigBuilder reads those statics in its field initializers, so creating one
 * needs initStatics to have run. Parse failures are logged through logDebug and never thrown.
 */
package com.inmobi.b.a.config;

import androidx.annotation.NonNull;

import com.evriria.sdk.utils.EvriRiaLog;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUnitConfig implements Serializable {
  /**
   * parseExtension returns this object as-is on failure, so every failing call hands back this
   * same shared instance.
   */
  private static JSONObject EMPTY_JSON = null;
  /**
   * Built from AdUnitOptionsBuilder's defaults, so showClose, skipEnabled and replay are all
   * false; every builder that keeps this default shares the one instance.
   */
  private static AdUnitOptions DEFAULT_OPTIONS = null;
  private static String TAG = null;

  public AdUnitOptions options;
  /**
   * Kept as text and parsed anew on each parseExtension call, so each successful call yields a
   * fresh JSONObject.
   */
  private String extension;
  public String placementKey;
  public List<AdUnit> subUnits;

  // Defaults are only set up while the SDK is enabled.
  static {
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/d/a/c;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.inmobi")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/d/a/c;-><clinit>()V");
      // StartTimeStats brackets initStatics, timing the static setup under the label given to
      // startMeasure.
      initStatics();
      instance.stopMeasure("Lcom/inmobi/b/a/d/a/c;-><clinit>()V");
    }
  }

  static void initStatics() {
    EMPTY_JSON = new JSONObject();
    DEFAULT_OPTIONS = new AdUnitOptions.AdUnitOptionsBuilder().build();
    TAG = AdUnitConfig.class.getSimpleName();
  }

  public static final class AdUnitOptions implements Serializable {
    public boolean showClose;
    public boolean skipEnabled;
    public boolean replay;

    /**
     * Callers set the public fields directly and then call build; each build creates a new
     * AdUnitOptions, so one builder can be reused.
     */
    public static final class AdUnitOptionsBuilder {
      public boolean showClose = false;
      public boolean skipEnabled = false;
      public boolean replay = false;

      @NonNull
      public final AdUnitOptions build() {
        return new AdUnitOptions(this.showClose, this.skipEnabled, this.replay);
      }
    }

    /**
     * Package-private, so code outside this package must go through the builder.
     */
    AdUnitOptions(boolean showClose, boolean skipEnabled, boolean replay) {
      this.showClose = showClose;
      this.skipEnabled = skipEnabled;
      this.replay = replay;
    }

    @NonNull
    public static AdUnitOptionsBuilder builder() {
      return new AdUnitOptionsBuilder();
    }
  }

  public static final class AdUnitConfigBuilder {
    public String adUnitKey;
    public AdUnitOptions options = AdUnitConfig.DEFAULT_OPTIONS;
    /**
     * JSONObject().toString() gives "{}", so a builder that is left alone carries an empty JSON
     * object as its extension text.
     */
    public String extensionJson = AdUnitConfig.EMPTY_JSON.toString();
    /**
     * A new list for each builder, so two builders never share sub-units.
     */
    public List<AdUnit> subUnits = new ArrayList<>();

    AdUnitConfigBuilder(String adUnitKey) {
      this.adUnitKey = adUnitKey;
    }
  }

  @NonNull
  public static AdUnitConfigBuilder builder(String placementKey) {
    return new AdUnitConfigBuilder(placementKey);
  }

  /**
   * The given list is stored itself, not copied, so later changes by the caller show through
   * subUnits.
   */
  public AdUnitConfig(AdUnitOptions options, String extension, String placementKey, List<AdUnit> subUnits) {
    this.options = options;
    this.extension = extension;
    this.placementKey = placementKey;
    this.subUnits = subUnits;
  }

  @NonNull
  public final JSONObject parseExtension() {
    // For example, extension "{\"a\":1}" returns a new object with key a, while "not json" throws
    // JSONException, is logged, and EMPTY_JSON is returned.
    JSONObject parsedExt = EMPTY_JSON;
    try {
      parsedExt = new JSONObject(this.extension);
    } catch (JSONException e) {
      logDebug(TAG, "There was a issue when parsing the extension.");
    }
    return parsedExt;
  }

  // Logs through EvriRiaLog only while the EvriRia SDK is enabled.
  public static void logDebug(String tag, String message) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    // When DexBridge reports the SDK disabled, the message is dropped and nothing is timed.
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    EvriRiaLog.d(tag, message);
    instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
  }
}
