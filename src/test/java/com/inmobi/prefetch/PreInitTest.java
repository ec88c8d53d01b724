/*
 * Tests PreInitManager, which fetches, stores and applies configuration by name, and provides
 * resetPreInit and preInitialise for other tests. resetPreInit clears the singletons' state by
 * reflection, so each test starts with no database and no retries counted. preInitialise then
 * serves the config document from src/test/resources and initialises the "EvriRia" name from it. A
 * test that calls preInitialise stops its own server first and keeps the returned one in the
 * field, so that tearDown stops it.
 */
package com.inmobi.prefetch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evriria.sdk.adapter.AdapterAdRefresher;
import com.evriria.sdk.adapter.DemoNetInterstitialAdapter;
import com.evriria.sdk.http.HttpPostListenerTask;
import com.evriria.sdk.http.HttpTaskListener;
import com.evriria.sdk.model.Asplc;
import com.inmobi.b.a.manager.EvriRiaManager;
import com.inmobi.commons.core.SdkSettings;
import com.inmobi.config.database.ConfigDatabase;
import com.inmobi.prefetch.network.PreInitRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PreInitTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final PreInitManager manager = PreInitManager.getInstance();
    private StandInServer configServer;

    /** Pre-init as a new process starts it: no database opened, nothing stored. */
    public static void resetPreInit() throws Exception {
        // ConfigDatabase keeps a static instance; clearing it drops the database that an earlier
        // test opened.
        Field instance = ConfigDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // retryCount is private, so it is reset by reflection. The manager is a singleton, so a
        // count left by a failing test would otherwise carry into the next one.
        Field retries = PreInitManager.class.getDeclaredField("retryCount");
        retries.setAccessible(true);
        retries.set(PreInitManager.getInstance(), 0);
        // The manager's database reference is cleared as well, so no config stored earlier is
        // visible.
        PreInitManager.getInstance().database = null;
    }

    /**
     * Pre-initialises "EvriRia" from the test config document served on 127.0.0.1, its event URLs
     * pointed at the tracking URL given.
     */
    public static StandInServer preInitialise(Context context, String trackingUrl) throws Exception {
        resetPreInit();
        StandInServer server = new StandInServer(null);
        server.reply(200, new String(Files.readAllBytes(Paths.get("src/test/resources/preinit-config.json")),
                StandardCharsets.UTF_8).replace("http://127.0.0.1/ev", trackingUrl));
        PreInitRequest.configUrl = server.url("/cfg");
        // Callers assert on the stored config straight after this returns, so initialize is
        // expected to have fetched and applied it by then; only the Asplc entry is awaited
        // separately.
        PreInitManager.getInstance().initialize(context, new JSONObject().put("appKey", "k1"), "EvriRia");
        return server;
    }

    @Before
    public void setUp() throws Exception {
        resetPreInit();
        configServer = new StandInServer(null);
        PreInitRequest.configUrl = configServer.url("/cfg");
    }

    @After
    public void tearDown() {
        configServer.stop();
    }

    @Test
    public void initializeFetchesStoresAndAppliesEvriRiaConfig() throws Exception {
        configServer.stop();
        configServer = preInitialise(context, "http://127.0.0.1/ev");

        // The request body carries the app key passed in, plus the SDK's application name and
        // version.
        JSONObject sent = new JSONObject(configServer.requests.get(0).body);
        assertEquals("k1", sent.getString("appKey"));
        assertEquals("Android SDK", sent.getString("application"));
        assertEquals("8.0.5", sent.getString("version"));
        assertTrue(manager.isInitialized("EvriRia"));
        assertEquals("acct-0001", SdkSettings.getAccountId());
        assertEquals("acct-0001", InMobiInitializer.getIMAppID());
        // Applying the config reaches other components: the account id, the app id, the DemoNet
        // adapter's initialised placements, and the ad refresher with its sleep time.
        assertEquals(7001, DemoNetInterstitialAdapter.initialized.getJSONObject(0).getLong("asplcId"));
        assertTrue(AdapterAdRefresher.isStarted());
        assertEquals(3600, AdapterAdRefresher.getSleepTimeInMilliseconds());
        // The Asplc for 7001 is filled in asynchronously, so it is polled every 20 ms for up to a
        // second.
        for (int i = 0; i < 50 && Asplc.getAsplc(7001) == null; i++) {
            Thread.sleep(20);
        }
        assertNotNull(Asplc.getAsplc(7001));

        // A second initialize for a name that is already initialized is expected to send nothing,
        // so the request count stays at one.
        manager.initialize(context, new JSONObject(), "EvriRia");
        assertEquals(1, configServer.requests.size());
    }

    @Test
    public void placementQueriesAnswerFromStoredConfigOrDefaults() throws Exception {
        // Before any config is stored, every query falls back: not initialized, prefetch off, no
        // placement id, and the limits object of defaultConfig itself.
        assertFalse(manager.isInitialized("EvriRia"));
        assertFalse(manager.isPrefetchEnabled("3000000101"));
        assertNull(manager.getImPlacementId("3000000101"));
        assertSame(PreInitManager.defaultConfig.limits, manager.getTimeout("EvriRia"));

        configServer.stop();
        configServer = preInitialise(context, "http://127.0.0.1/ev");

        // After the fetch, placement 3000000101 maps to its placement id and has prefetch on,
        // while the other ids give null or false. The timeouts and the placement key come from the
        // document.
        assertEquals(Long.valueOf(1500000000001L), manager.getImPlacementId("3000000101"));
        assertNull(manager.getImPlacementId("999"));
        assertTrue(manager.isPrefetchEnabled("3000000101"));
        assertFalse(manager.isPrefetchEnabled("102"));
        assertFalse(manager.isPrefetchEnabled("103"));
        assertEquals(1000, manager.getTimeout("EvriRia").request);
        assertEquals(4000, manager.getTimeout("EvriRia").step2u);
        assertEquals("acct-0001", manager.getConfig("EvriRia").adUnitConfig.placementKey);
        // Only "EvriRia" was fetched, so "InMobi" has no config and its banner reports as
        // disabled.
        assertNull(manager.getConfig("InMobi"));
        assertTrue(manager.isBannerEnabled("EvriRia"));
        assertFalse(manager.isInterstitialEnabled("EvriRia"));
        assertTrue(manager.isRewardedEnabled("EvriRia"));
        assertFalse(manager.isBannerEnabled("InMobi"));
        assertEquals(1000, EvriRiaManager.getInstance().adapter.request);
    }

    @Test
    public void failedFetchesStoreNoConfigAndDoNotThrow() throws Exception {
        // A 500 reply counts as a failed fetch: nothing is stored and inMobiFailed is set, with no
        // exception thrown.
        configServer.reply(500, "down");
        manager.initialize(context, new JSONObject(), "InMobi");
        assertFalse(manager.isInitialized("InMobi"));
        assertTrue(manager.inMobiFailed);

        // A 200 reply whose body is not JSON is also a failure, and it sets evriRiaFailed.
        configServer.reply(200, "not json");
        manager.initialize(context, new JSONObject(), "EvriRia");
        assertNull(manager.getConfig("EvriRia"));
        assertTrue(manager.evriRiaFailed);

        // A null extras object: the request count of two after three calls shows that this call
        // sent nothing.
        manager.initialize(context, null, "Other");
        assertNull(manager.getConfig("Other"));
        assertEquals(2, configServer.requests.size());

        // A JSON body that lacks the expected structure is not stored either.
        configServer.reply(200, "{\"ad\":{}}");
        manager.initialize(context, new JSONObject(), "Partial");
        assertNull(manager.getConfig("Partial"));
    }

    @Test
    public void disconnectCancelsPendingRequest() throws Exception {
        // The socket accepts one connection but never replies, so the request stays pending until
        // disconnect ends it.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            CountDownLatch failed = new CountDownLatch(1);
            int[] code = {-1};
            PreInitRequest request = new PreInitRequest();
            request.listenerTask = new HttpPostListenerTask("http://127.0.0.1:" + silent.getLocalPort() + "/cfg", "{}",
                    new HttpTaskListener() {
                        @Override
                        public void onHttpTaskSuccess(String url, int responseCode, Map<String, List<String>> headers,
                                String body) {
                        }

                        @Override
                        public void onHttpTaskFailure(String url, int responseCode) {
                            code[0] = responseCode;
                            failed.countDown();
                        }
                    }, 30000);
            // Runs the task on its own thread. Its 30000 timeout is far longer than the
            // five-second wait, so only disconnect can end it in time.
            request.listenerTask.executeOnExecutor(Executors.newSingleThreadExecutor());
            // Accepting the connection and waiting 200 ms lets the request reach the point of
            // waiting for a reply before it is cancelled.
            try (Socket accepted = silent.accept()) {
                Thread.sleep(200);
                request.disconnect();
                assertTrue(failed.await(5, TimeUnit.SECONDS));
            }
            // The cancelled request reports failure with response code 0.
            assertEquals(0, code[0]);
        }
    }
}
