/*
 * Fetches a remote ad configuration for an integration type and keeps it in a local SQLite store,
 * then answers placement and option lookups from that store. initialize() opens the database,
 * skips work if this process's session already holds a config for the type, and otherwise calls
 * fetchConfiguration(). fetchConfiguration() posts the request, waits on a latch for the listener,
 * parses the reply, and either replaces the stored rows or falls back to the stored ones. Every
 * stored row is tagged with the per-process sessionKey. Each call into the EvriRia SDK goes
 * through a static wrapper that returns early when DexBridge reports com.evriria.sdk disabled.
 */
package com.inmobi.prefetch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.evriria.sdk.adapter.AdapterAdRefresher;
import com.evriria.sdk.adapter.AdapterFactory;
import com.evriria.sdk.http.HttpPostListenerTask;
import com.evriria.sdk.http.HttpTaskListener;
import com.evriria.sdk.model.Asplc;
import com.evriria.sdk.utils.EvriRiaLog;
import com.evriria.sdk.utils.VersionUtils;
import com.inmobi.commons.core.SdkSettings;
import com.inmobi.config.database.ConfigDatabase;
import com.inmobi.config.parser.SdkConfigParser;
import com.inmobi.b.a.config.AdPlacement;
import com.inmobi.b.a.config.AdUnit;
import com.inmobi.b.a.config.AdUnitConfig;
import com.inmobi.b.a.config.AdapterConfig;
import com.inmobi.b.a.config.ConnectionLimits;
import com.inmobi.b.a.placement.Placements.ASPlacement;
import com.inmobi.b.a.placement.Placements.Placement;
import com.inmobi.b.a.placement.Placements.UnifiedPlacement;
import com.inmobi.prefetch.network.PreInitRequest;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.inMobiThreadBridge;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreInitManager {

  /**
   * Null until initialize() runs initDatabase(); most lookups check for null and return a default
   * instead of querying.
   */
  public ConfigDatabase database = null;

  public static String tag;
  /**
   * Counts fetches that produced no config and found no stored config; the first such fetch only
   * increments it, and later ones store a placeholder row.
   */
  private int retryCount = 0;

  private static Object lock;

  /**
   * Set only by fetchConfiguration's listener for the matching integration type; calls for other
   * types leave both flags unchanged.
   */
  public boolean evriRiaFailed = false;
  public boolean inMobiFailed = false;

  /**
   * Built from an empty builder and used as the fallback for timeouts and refresher settings when
   * no stored config exists.
   */
  public static AdapterConfig defaultConfig;

  /**
   * Random per process load; rows tagged with it mark configs fetched or confirmed during this
   * run, which is what isInitialized() checks.
   */
  private static String sessionKey;

  static {
    // initStatics() runs only when DexBridge reports com.inmobi enabled; otherwise tag,
    // defaultConfig, sessionKey and lock all stay null.
    Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/a;-><clinit>()V");
    if (DexBridge.isSDKEnabled("com.inmobi")) {
      StartTimeStats instance = StartTimeStats.getInstance();
      instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/a;-><clinit>()V");
      initStatics();
      instance.stopMeasure("Lcom/inmobi/b/a/a;-><clinit>()V");
    }
  }

  static void initStatics() {
    defaultConfig = AdapterConfig.builder().build();
    tag = PreInitManager.class.getSimpleName();
    lock = new Object();
    sessionKey = UUID.randomUUID().toString();
  }

  /**
   * The only instance is created by SingletonHolder and returned by getInstance().
   */
  private PreInitManager() {
  }

  /**
   * Defaults to false before initialize() has set the database.
   */
  public final boolean isPrefetchEnabled(final @NonNull String asPlacement) {
    if (database == null) {
      evriRiaLogD(tag, "Unabled to get prefetch value for placement. EvriRia SDK must be initialized first. Default to prefetch disable.");

      return false;
    } else {
      return database.isPrefetchEnabled(asPlacement);
    }
  }

  /**
   * Loads the config stored for the AS placement and scans its sub-units in order, returning the
   * IM placement of the first sub-unit whose AS placement equals the argument. Returns null when
   * the database is unset, no config is stored, the config has no ad unit config, or no sub-unit
   * matches.
   */
  @Nullable
  public final Long getImPlacementId(final @NonNull String asPlacement) {
    if (database == null) {
      evriRiaLogD(tag, "Unabled to get IM Placement. EvriRia SDK must be initialized first.");
      return null;
    }

    AdapterConfig adapterConfig = database.getConfigByAsPlacement(asPlacement);
    if (adapterConfig == null) {
      evriRiaLogD(tag, "No SDK configuration found for AS placement.");
      return null;
    }

    if (adapterConfig.adUnitConfig == null) {
      evriRiaLogD(tag, "Pre-init does not contain a valid InMobi configuration. Did pre-init fail?");
      return null;
    }

    for (AdUnit adUnit : adapterConfig.adUnitConfig.subUnits) {
      if (adUnit.asPlacement != null && adUnit.asPlacement.equals(asPlacement)) {
        return adUnit.imPlacement;
      }
    }

    evriRiaLogD(tag, "Configuration does not have mapping for placement: " + asPlacement);
    return null;
  }

  /**
   * Requires initialize() to have run, because the database field is read without a null check
   * here.
   */
  @Nullable
  public final AdapterConfig getConfig(String integrationType) {
    return database.getConfigByIntegrationType(integrationType);
  }

  /**
   * Never returns null: the default limits are returned when the database is unset or no config is
   * found for the given key.
   */
  @NonNull
  public final ConnectionLimits getTimeout(String asPlacement) {
    if (database == null) {
      evriRiaLogD(tag, "Unable to get timeout. EvriRia SDK must be initialized first. Default timeout is used.");
      return defaultConfig.limits;
    }

    AdapterConfig adapterConfig = database.getConfigByIntegrationType(asPlacement);
    if (adapterConfig == null) {
      evriRiaLogD(tag, "No SDK configuration found for AS placement.");
      return defaultConfig.limits;
    }

    return adapterConfig.limits;
  }

  /**
   * Reports the showClose option of the stored config, and false when there is no config or no ad
   * unit config.
   */
  public final boolean isBannerEnabled(String integrationType) {
    AdapterConfig adapterConfig = getConfig(integrationType);
    if (adapterConfig != null && adapterConfig.adUnitConfig != null) {
      return adapterConfig.adUnitConfig.options.showClose;
    }

    return false;
  }


  /**
   * Reports the skipEnabled option, with the same false fallback as isBannerEnabled.
   */
  public final boolean isInterstitialEnabled(String integrationType) {
    AdapterConfig adapterConfig = getConfig(integrationType);
    if (adapterConfig != null && adapterConfig.adUnitConfig != null) {
      return adapterConfig.adUnitConfig.options.skipEnabled;
    }

    return false;
  }

  /**
   * Reports the replay option, with the same false fallback as isBannerEnabled.
   */
  public final boolean isRewardedEnabled(String integrationType) {
    AdapterConfig adapterConfig = getConfig(integrationType);
    if (adapterConfig != null && adapterConfig.adUnitConfig != null) {
      return adapterConfig.adUnitConfig.options.replay;
    }

    return false;
  }

  /**
   * Asks the database whether a config for this type is tagged with the current sessionKey, so a
   * config stored by an earlier process does not count.
   */
  public final boolean isInitialized(String integrationType) {
    if(database == null) {
      evriRiaLogD(tag, "Cannot determine if the SDK was initialize. Defaulting to false.");
      return false;
    }
    return database.hasSessionConfig(sessionKey, integrationType);
  }

  /**
   * Blocks the calling thread for up to 15 s while fetchConfiguration waits for the response.
   * Returns early on a null context or when this session already has a config for the type.
   */
  public final void initialize(final Context context, @Nullable final JSONObject postBody, String integrationType) {
    if (context == null) {
      evriRiaLogD(tag, "Cannot initialize the SDK with a null Context.");
      return;
    }

    // Must run before isInitialized(), which returns false while the database field is still null.
    initDatabase(context);
    if (isInitialized(integrationType)) {
      evriRiaLogD(tag, "Ignoring initialization request. SDK has already initialize.");
      return;
    }

    AdapterConfig adapterConfig;
    // For InMobi the app id is updated before the request; for EvriRia it is updated after the
    // account id is set. Other types only fetch and store.
    if(integrationType.equals("InMobi")) {
      InMobiInitializer.updateIMAppID(context);
    }

    // Returns null when neither a fresh nor a stored config is available; the EvriRia branch below
    // handles that case with defaults.
    adapterConfig = fetchConfiguration(postBody, integrationType);

    if(integrationType.equals("EvriRia")) {
      String accountId = null;

      if (adapterConfig != null) {

        // parseConfig() yields a JSON object keyed by adapter name; partner adapters are started
        // before the account id is set.
        if (adapterConfig.parseConfig().length() > 0) {
          initAdapters(context, adapterConfig.parseConfig());
        }

        if (adapterConfig.adUnitConfig != null) {
          accountId = adapterConfig.adUnitConfig.placementKey;
        }
      }

      // The account id is null when no config or ad unit config was obtained.
      SdkSettings.setAccountId(context, accountId);

      InMobiInitializer.updateIMAppID(context);

      // Refresher flags are set from the config, or from defaultConfig when there is none, before
      // adapterAdRefresherInit() runs.
      if (adapterConfig != null) {
        storeAsplcs(adapterConfig.parseConfig());
        adapterAdRefresherSetEnableFlag(adapterConfig.adapter.refreshEnabled);
        adapterAdRefresherSetSleepTimeInMilliseconds(adapterConfig.adapter.refreshSleepTime);
      } else {
        adapterAdRefresherSetEnableFlag(defaultConfig.adapter.refreshEnabled);
        adapterAdRefresherSetSleepTimeInMilliseconds(defaultConfig.adapter.refreshSleepTime);
      }
      adapterAdRefresherInit();
    }
  }

  @Nullable
  private AdapterConfig fetchConfiguration(final @Nullable JSONObject requestBody, final String integrationType) {

    AdapterConfig adapterConfig = null;

    if (database == null) {
      evriRiaLogD(tag, "Something went wrong and unable to update DB.");
      return adapterConfig;
    }

    // Count of one: each path through the listener counts it down once, which releases the await
    // below.
    final CountDownLatch countDownLatch = new CountDownLatch(1); //create a latch.
    // One-element array so the anonymous listener can hand the parsed JSON back to this method.
    final JSONObject[] preInit = {null};

    final PreInitRequest preInitRequest = new PreInitRequest();

    // Only "EvriRia" and "InMobi" change a failure flag; other types leave both flags as they
    // were.
    HttpTaskListener preInitListener = new HttpTaskListener() {
      @Override
      public void onHttpTaskSuccess(String url, int responseCode, Map<String, List<String>> headers, String responseBody) {
        try {
          evriRiaLogD(tag, responseBody);
          preInit[0] = new JSONObject(responseBody);
          if(integrationType.equals("EvriRia")) {
            evriRiaFailed = false;
          } else if (integrationType.equals("InMobi")) {
            inMobiFailed = false;
          }
          //release latch
          countDownLatch.countDown();
        } catch (Exception e) {
          evriRiaLogD(tag, "Unable to read preInitJson. Using default configurations.");
          if(integrationType.equals("EvriRia")) {
            evriRiaFailed = true;
          } else if (integrationType.equals("InMobi")) {
            inMobiFailed = true;
          }
          //release latch
          countDownLatch.countDown();
        } finally {
          // The request is disconnected whether or not parsing succeeded.
          preInitRequest.disconnect();
        }
      }

      @Override
      public void onHttpTaskFailure(String url, int responseCode) {
        evriRiaLogD(tag, "Failed to retrieve configuration from initialization.");
        if(integrationType.equals("EvriRia")) {
          evriRiaFailed = true;
        } else if (integrationType.equals("InMobi")) {
          inMobiFailed = true;
        }

        countDownLatch.countDown();
        preInitRequest.disconnect();
      }

      // Same gated logging as the static evriRiaLogD, kept local to the listener.
      private void evriRiaLogD(String logTag, String message) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
          return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
            "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.d(logTag, message);
        instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
      }
    };

    // Stores the URL in the static field so the failure calls below can report it.
    PreInitRequest.configUrl = PreInitRequest.getConfigUrl();
    // When com.evriria.sdk is disabled this wrapper returns false, and the listener wrappers below
    // do nothing too, so nothing counts down the latch and the await below runs its full 15 s.
    if (!versionUtilsIsCurrentVersionGreaterThan(14)) {
      // Old platform versions skip the request and report an empty response.
      httpTaskListenerOnHttpTaskSuccess(preInitListener, null, 0, null, null);
    } else {
      // put() adds the application and version fields to the caller's JSONObject itself. The HTTP
      // task gets 6000 as its timeout, while the latch wait below allows 15000 ms.
      try {
        if (requestBody != null) {
          requestBody.put("application", "Android SDK");
          requestBody.put("version", "8.0.5");
          HttpPostListenerTask task = newHttpPostListenerTask(PreInitRequest.configUrl, requestBody.toString(), preInitListener, 6000);
          // Kept on the request object so the listener's disconnect() can reach the running task.
          preInitRequest.listenerTask = task;
          httpPostListenerTaskExecuteOnExecutor(preInitRequest.listenerTask, AsyncTask.THREAD_POOL_EXECUTOR, new Object[0]);
        } else {
          // A null body is reported through the failure callback, which counts the latch down at
          // once.
          evriRiaLogD(PreInitRequest.TAG, "Post Body required for init.");
          httpTaskListenerOnHttpTaskFailure(preInitListener, PreInitRequest.configUrl, 0);
        }
      } catch (Exception e) {
        // Any exception while building or starting the task is routed to the failure callback so
        // the latch is released.
        evriRiaLogW(PreInitRequest.TAG, "pre-init: Error: " + e.getMessage(), e);
        httpTaskListenerOnHttpTaskFailure(preInitListener, PreInitRequest.configUrl, 0);
      }
    }

    try {
      // The boolean result of await is not checked. After a 15 s timeout, parsing proceeds with
      // whatever preInit[0] holds, normally null.
      countDownLatch.await(15000L, TimeUnit.MILLISECONDS);
      adapterConfig = SdkConfigParser.parseSdkConfiguration(preInit[0]);
      // No fresh config, so the method falls back to the config stored for this integration type.
      if (adapterConfig == null) {

        //check database session
        if (database.getConfigByIntegrationType(integrationType) == null) {
          // Example: the first fetch with no stored config raises retryCount from 0 to 1 and
          // returns null; a later one stores a Unified row with a null config under the current
          // sessionKey.
          if (retryCount > 0) {
            UnifiedPlacement unified = new UnifiedPlacement(integrationType, null, sessionKey);
            if(database.saveConfig(unified) == -1L) {
              evriRiaLogD(tag, "Failed to insert Unified object into DB.");
            }
          } else {
            retryCount++;
          }
          return adapterConfig;
        }
        // Reuses the config stored by an earlier run.
        adapterConfig = database.getConfigByIntegrationType(integrationType);

        // Bind the stored configuration to the current session.
        SQLiteDatabase db = database.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("sessionKey", sessionKey);
        // Retags every Unified row of this type with the current sessionKey so isInitialized()
        // sees it.
        db.update("Unified", values, "integrationType=?", new String[]{integrationType});
      } else {
        //cleanup first
        SQLiteDatabase db = database.getWritableDatabase();
        // Removes all three tables' rows for this type so the new config's rows replace the old
        // ones rather than mixing with them.
        db.delete("Unified", "integrationType=?", new String[]{integrationType});
        db.delete("IMPlacement", "integrationType=?", new String[]{integrationType});
        db.delete("ASPlacement", "integrationType=?", new String[]{integrationType});
        UnifiedPlacement unified = new UnifiedPlacement(integrationType, adapterConfig, sessionKey);
        // saveConfig returns -1 on failure; placement rows are written only after the Unified row
        // succeeds.
        if(database.saveConfig(unified) != -1L) {
          AdUnitConfig adUnitConfig;
          // One ASPlacement row per configured placement, each checked for an existing asPlacement
          // and integrationType pair before insert.
          for(AdPlacement p : adapterConfig.placements) {
            ASPlacement asPlacement = new ASPlacement(p.asPlacement, integrationType, p.prefetch);

            Cursor cursor = database.getReadableDatabase().rawQuery(
                "SELECT asPlacement, integrationType FROM ASPlacement WHERE asPlacement = ? AND integrationType = ?",
                new String[]{String.valueOf(asPlacement.asPlacement), String.valueOf(asPlacement.integrationType)});
            boolean exists = false;
            if (cursor != null) {
              if (cursor.getCount() > 0) {
                evriRiaLogD(ConfigDatabase.logTag,
                    "IMPlacement was already added to DB. There was multiple IM and AS mapping. This shouldn't happen.");
                exists = true;
              }
              cursor.close();
            }

            long inserted;
            if (!exists) {
              SQLiteDatabase writableDatabase = database.getWritableDatabase();
              ContentValues values = new ContentValues();
              values.put("prefetch", asPlacement.prefetch);
              values.put("asPlacement", asPlacement.asPlacement);
              values.put("integrationType", asPlacement.integrationType);
              inserted = writableDatabase.insert("ASPlacement", null, values);
            } else {
              inserted = -1L;
            }
            // -1 covers both a duplicate that was skipped and a failed insert.
            if(inserted == -1L) {
              evriRiaLogD(tag, "Failed to insert ASPlacement object into DB.");
            }
          }

          // The ad unit config is kept in a local so its placementKey can be stored as the IM
          // account of each row.
          if((adUnitConfig = adapterConfig.adUnitConfig) != null) {
            for (AdUnit subUnit : adapterConfig.adUnitConfig.subUnits) {
              // Sub-units without an IM placement produce no row.
              if (subUnit.imPlacement != null) {
                // The placement's label carries the integration type, which is what the duplicate
                // query and insert use.
                Placement placement = new Placement(adUnitConfig.placementKey, subUnit.imPlacement, integrationType);

                Cursor cursor = database.getReadableDatabase().rawQuery(
                    "SELECT imPlacement, integrationType FROM IMPlacement WHERE imPlacement = ? AND integrationType = ?",
                    new String[]{String.valueOf(placement.imPlacement), String.valueOf(placement.label)});
                boolean exists = false;
                if (cursor != null) {
                  if (cursor.getCount() > 0) {
                    evriRiaLogD(ConfigDatabase.logTag,
                        "IMPlacement was already added to DB. There was multiple IM and AS mapping. This shouldn't happen.");
                    exists = true;
                  }
                  cursor.close();
                }

                long inserted;
                if (!exists) {
                  SQLiteDatabase writableDatabase = database.getWritableDatabase();
                  ContentValues values = new ContentValues();
                  values.put("imPlacement", placement.imPlacement);
                  values.put("imAccountId", placement.imAccount);
                  values.put("integrationType", placement.label);
                  inserted = writableDatabase.insert("IMPlacement", null, values);
                } else {
                  inserted = -1L;
                }
                if (inserted == -1L) {
                  evriRiaLogD(tag, "Failed to insert IMPlacement object into DB.");
                }
              }
            }
          }
        } else {
          evriRiaLogD(tag, "Failed to insert Unified object into DB.");
        }
      }
    } catch (InterruptedException e) {
      evriRiaLogD(tag,"Preinit was interrupted");
    } catch (Exception e) {
      evriRiaLogD(tag,"Something went wrong intializing the sdk: "+e.getMessage());
    }
    return adapterConfig;
  }

  @VisibleForTesting
  private void initDatabase(Context context) {
    database = ConfigDatabase.getInstance(context);
  }

  /**
   * Works on a new thread, so initialize() does not wait for it. Each key is an ad placement id
   * whose value should be an array of entries; keys whose value is not an array are skipped.
   */
  private void storeAsplcs(final @NonNull JSONObject asplcJson) {
    Thread thread = new Thread(new Runnable() {
      public void run() {
        try {
          Iterator<String> adPlacementsIt = asplcJson.keys();
          String adPlacementId;
          JSONArray asplcs;
          while (adPlacementsIt.hasNext()) {
            adPlacementId = adPlacementsIt.next();

            asplcs = asplcJson.optJSONArray(adPlacementId);

            if (asplcs == null) {
              continue;
            }

            for (int i = 0; i < asplcs.length(); i++) {
              try {
                // A bad entry is logged and skipped, and the loop continues with the rest of the
                // array.
                asplcPutAsplc(asplcs.getJSONObject(i));
              } catch (JSONException jException) {
                evriRiaLogW(tag, "pre-init: Exception initializing asplc: " + jException.getMessage());
              }
            }
          }
        } catch (Throwable throwable) {
          evriRiaLogE(tag, "pre-init: Exception initializing asplc " + throwable.getMessage());
        }
      }

      private void evriRiaLogE(String logTag, String message) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
          return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
            "Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.e(logTag, message);
        instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
      }

      private void evriRiaLogW(String logTag, String message) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->w(Ljava/lang/String;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
          return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
            "Lcom/evriria/sdk/utils/EvriRiaLog;->w(Ljava/lang/String;Ljava/lang/String;)V");
        EvriRiaLog.w(logTag, message);
        instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->w(Ljava/lang/String;Ljava/lang/String;)V");
      }

      // Returns null without storing when com.evriria.sdk is disabled; the result is not used by
      // the caller.
      private Asplc asplcPutAsplc(JSONObject asplcObject) {
        Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/model/Asplc;->putAsplc(Lorg/json/JSONObject;)Lcom/evriria/sdk/model/Asplc;");
        if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
          return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.evriria.sdk",
            "Lcom/evriria/sdk/model/Asplc;->putAsplc(Lorg/json/JSONObject;)Lcom/evriria/sdk/model/Asplc;");
        Asplc asplc = Asplc.putAsplc(asplcObject);
        instance.stopMeasure("Lcom/evriria/sdk/model/Asplc;->putAsplc(Lorg/json/JSONObject;)Lcom/evriria/sdk/model/Asplc;");
        return asplc;
      }
    });
    inMobiThreadBridge.threadStart(thread);
  }

  /**
   * Each key is an adapter name and its value the adapter's config array; optJSONArray gives null
   * when the value is not an array.
   */
  private void initAdapters(@NonNull Context context, @NonNull JSONObject adapters) {
    String name;

    Iterator<String> it = adapters.keys();

    //Get all adapters included in the placements
    while (it.hasNext()) {
      name = it.next();
      initPartnerAdapter(context, name, adapters.optJSONArray(name));
    }
  }

  /**
   * Initialize Adapter's 3rd Party SDK.
   * @param context Android Context to use for initialization.
   * @param adapterName Name of the Adapter.
   * @param adapterConfigs The 3rd Party's specific Configs.
   * @return {@code true} if the 3rd Party SDK initialization was started without error.
   */
  private boolean initPartnerAdapter(Context context, String adapterName, JSONArray adapterConfigs) {
    // Resolves the adapter class by reflection and looks up a static initPartnerSdk(Context,
    // JSONArray), invoked with a null receiver. Any failure to resolve or invoke is caught below
    // and returns false.
    try {
      final Method m = Class.forName(adapterFactoryGetAdapterClassName(adapterName))
          .getMethod("initPartnerSdk", Context.class, JSONArray.class);

      // Four listed adapter names are started on their own thread; all others run on the caller's
      // thread and finish before this returns.
      if (!"Chartboost".equals(adapterName) &&
          !"Vungle".equals(adapterName) &&
          !"AdColony".equals(adapterName) &&
          !"AppLovin".equals(adapterName)) {
        //Synchronous Initializations
        m.invoke(null, context, adapterConfigs);
      } else {
        //Asynchronous Initializations
        Thread thread = new Thread(new Runnable() {
          public void run() {
            try {
              // Errors here happen after true was returned and are only logged.
              m.invoke(null, context, adapterConfigs);
            } catch (Throwable throwable) {
              evriRiaLogE(tag, "pre-init: Exception initializing " + adapterName + " SDK: " + throwable.getMessage());
            }
          }

          private void evriRiaLogE(String logTag, String message) {
            Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
            if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
              return;
            }
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.evriria.sdk",
                "Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
            EvriRiaLog.e(logTag, message);
            instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
          }
        });
        inMobiThreadBridge.threadStart(thread);
      }

      return true;
    } catch (Throwable throwable) {
      evriRiaLogE(tag, "pre-init: Exception initializing " + adapterName + " SDK: " + throwable.getMessage());

      return false;
    }
  }

  // Calls into the EvriRia SDK, gated and measured by SafeDK.

  public static void adapterAdRefresherInit() {
    // Each wrapper below logs the call, returns early when com.evriria.sdk is disabled, and
    // otherwise brackets the SDK call with StartTimeStats measuring.
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/adapter/AdapterAdRefresher;->init()V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/adapter/AdapterAdRefresher;->init()V");
    AdapterAdRefresher.init();
    instance.stopMeasure("Lcom/evriria/sdk/adapter/AdapterAdRefresher;->init()V");
  }

  /**
   * Must be called before adapterAdRefresherInit() in initialize(), together with the sleep time.
   */
  public static void adapterAdRefresherSetEnableFlag(boolean enabled) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/adapter/AdapterAdRefresher;->setEnableFlag(Z)V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/adapter/AdapterAdRefresher;->setEnableFlag(Z)V");
    AdapterAdRefresher.setEnableFlag(enabled);
    instance.stopMeasure("Lcom/evriria/sdk/adapter/AdapterAdRefresher;->setEnableFlag(Z)V");
  }

  public static void adapterAdRefresherSetSleepTimeInMilliseconds(long sleepTime) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/adapter/AdapterAdRefresher;->setSleepTimeInMilliseconds(J)V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk",
        "Lcom/evriria/sdk/adapter/AdapterAdRefresher;->setSleepTimeInMilliseconds(J)V");
    AdapterAdRefresher.setSleepTimeInMilliseconds(sleepTime);
    instance.stopMeasure("Lcom/evriria/sdk/adapter/AdapterAdRefresher;->setSleepTimeInMilliseconds(J)V");
  }

  /**
   * When disabled, returns DexBridge's generated placeholder string, and Class.forName on it ends
   * in initPartnerAdapter's catch.
   */
  public static String adapterFactoryGetAdapterClassName(String adapterName) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/adapter/AdapterFactory;->getAdapterClassName(Ljava/lang/String;)Ljava/lang/String;");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk",
        "Lcom/evriria/sdk/adapter/AdapterFactory;->getAdapterClassName(Ljava/lang/String;)Ljava/lang/String;");
    String adapterClassName = AdapterFactory.getAdapterClassName(adapterName);
    instance.stopMeasure("Lcom/evriria/sdk/adapter/AdapterFactory;->getAdapterClassName(Ljava/lang/String;)Ljava/lang/String;");
    return adapterClassName;
  }

  public static void evriRiaLogD(String logTag, String message) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk",
        "Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
    EvriRiaLog.d(logTag, message);
    instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->d(Ljava/lang/String;Ljava/lang/String;)V");
  }

  public static void evriRiaLogE(String logTag, String message) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk",
        "Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
    EvriRiaLog.e(logTag, message);
    instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->e(Ljava/lang/String;Ljava/lang/String;)V");
  }

  public static void evriRiaLogW(String logTag, String message, Exception exception) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/EvriRiaLog;->w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Exception;)V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk",
        "Lcom/evriria/sdk/utils/EvriRiaLog;->w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Exception;)V");
    EvriRiaLog.w(logTag, message, exception);
    instance.stopMeasure("Lcom/evriria/sdk/utils/EvriRiaLog;->w(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Exception;)V");
  }

  public static void httpPostListenerTaskDisconnect(HttpPostListenerTask task) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpPostListenerTask;->disconnect()V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk", "Lcom/evriria/sdk/http/HttpPostListenerTask;->disconnect()V");
    task.disconnect();
    instance.stopMeasure("Lcom/evriria/sdk/http/HttpPostListenerTask;->disconnect()V");
  }

  /**
   * Runs the task through inMobiThreadBridge rather than calling executeOnExecutor on it directly.
   */
  public static AsyncTask httpPostListenerTaskExecuteOnExecutor(AsyncTask task, Executor executor, Object[] params) {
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
   * fetchConfiguration passes 6000 as the timeout.
   */
  public static HttpPostListenerTask newHttpPostListenerTask(String url, String body, HttpTaskListener listener,
      int timeout) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpPostListenerTask;-><init>(Ljava/lang/String;Ljava/lang/String;Lcom/evriria/sdk/http/HttpTaskListener;I)V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      // Returns null when com.evriria.sdk is disabled, so there is then no task to execute.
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
   * Calls the listener synchronously on the caller's thread, so the latch is counted down before
   * fetchConfiguration reaches its await.
   */
  public static void httpTaskListenerOnHttpTaskFailure(HttpTaskListener listener, String url, int responseCode) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskFailure(Ljava/lang/String;I)V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk",
        "Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskFailure(Ljava/lang/String;I)V");
    listener.onHttpTaskFailure(url, responseCode);
    instance.stopMeasure("Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskFailure(Ljava/lang/String;I)V");
  }

  /**
   * Also synchronous; fetchConfiguration uses it with null url, headers and body on old platform
   * versions.
   */
  public static void httpTaskListenerOnHttpTaskSuccess(HttpTaskListener listener, String url, int responseCode,
      Map headers, String responseBody) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskSuccess(Ljava/lang/String;ILjava/util/Map;Ljava/lang/String;)V");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk",
        "Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskSuccess(Ljava/lang/String;ILjava/util/Map;Ljava/lang/String;)V");
    listener.onHttpTaskSuccess(url, responseCode, headers, responseBody);
    instance.stopMeasure("Lcom/evriria/sdk/http/HttpTaskListener;->onHttpTaskSuccess(Ljava/lang/String;ILjava/util/Map;Ljava/lang/String;)V");
  }

  public static boolean versionUtilsIsCurrentVersionGreaterThan(int version) {
    Logger.d("EvriRia|SafeDK: Call> Lcom/evriria/sdk/utils/VersionUtils;->isCurrentVersionGreaterThan(I)Z");
    if (!DexBridge.isSDKEnabled("com.evriria.sdk")) {
      // False when com.evriria.sdk is disabled, which sends fetchConfiguration down its
      // old-platform branch.
      return false;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.evriria.sdk",
        "Lcom/evriria/sdk/utils/VersionUtils;->isCurrentVersionGreaterThan(I)Z");
    boolean currentVersionGreaterThan = VersionUtils.isCurrentVersionGreaterThan(version);
    instance.stopMeasure("Lcom/evriria/sdk/utils/VersionUtils;->isCurrentVersionGreaterThan(I)Z");
    return currentVersionGreaterThan;
  }

  /**
   * The holder class is initialized on the first getInstance() call, which creates the single
   * instance.
   */
  static final class SingletonHolder {
    static PreInitManager INSTANCE;

    static {
      Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/b/a/a$a;-><clinit>()V");
      // When com.inmobi is disabled, INSTANCE is never assigned and getInstance() returns null.
      if (DexBridge.isSDKEnabled("com.inmobi")) {
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/b/a/a$a;-><clinit>()V");
        createInstance();
        instance.stopMeasure("Lcom/inmobi/b/a/a$a;-><clinit>()V");
      }
    }

    static void createInstance() {
      INSTANCE = new PreInitManager();
    }
  }

  /**
   * Returns null if the holder's static initializer skipped createInstance().
   */
  public static PreInitManager getInstance() {
    return SingletonHolder.INSTANCE;
  }
}
