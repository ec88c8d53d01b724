/*
 * Checks that MoatTracking and MoatHelper start the MoatAnalytics library at most once, with
 * options that follow the user's privacy settings, and that the tracking helpers return trackers
 * bound to the given view, ad ids and partner codes. The MoatAnalytics singleton used here exposes
 * starts, application, options and preparedPartners, so the test can inspect what the code did.
 */
package com.inmobi.ads.moat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;

import com.inmobi.commons.core.SdkSettings;
import com.inmobi.commons.core.storage.KeyValueStore;
import com.moat.analytics.mobile.inm.MoatAnalytics;
import com.moat.analytics.mobile.inm.NativeDisplayTracker;
import com.moat.analytics.mobile.inm.ReactiveVideoTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MoatTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final MoatAnalytics moat = MoatAnalytics.getInstance();

    @Before
    public void setUp() throws Exception {
        SdkSettings.setAccountId(app, null);
        // MoatHelper's private static initialized flag and the start counter outlive each test in
        // the JVM. They are reset here, or the second test would find the library already started
        // and count no start.
        Field initialized = MoatHelper.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        moat.starts = 0;
    }

    @Test
    public void startsTheLibraryOnceWithPrivateOptionsAndCreatesTrackers() {
        WebView webView = new WebView(app);
        // Three tracker calls in a row must start the library only once.
        assertSame(webView, MoatTracking.trackWebAd(app, webView).webView);
        View adView = new View(app);
        NativeDisplayTracker display = MoatTracking.trackNativeDisplayAd(app, "partner-1", adView, Map.of("level1", "a"));
        ReactiveVideoTracker video = MoatTracking.trackVideoAd(app, "partner-2");

        assertEquals(1, moat.starts);
        assertSame(app, moat.application);
        // With no stored location consent and no ad tracking setting, logging is expected off and
        // both location and ad id collection disabled.
        assertFalse(moat.options.loggingEnabled);
        assertTrue(moat.options.disableLocationServices);
        assertTrue(moat.options.disableAdIdCollection);
        assertSame(adView, display.adView);
        assertEquals("a", display.adIds.get("level1"));
        assertTrue(moat.preparedPartners.contains("partner-1"));
        assertEquals("partner-2", video.partnerCode);
    }

    @Test
    public void allowsLocationAndAdIdWhenTheUserDoes() {
        // A stored location_enabled of 1 and a limit_ad_tracking of 0 must clear both disable
        // flags. The second init call must not start the library again.
        KeyValueStore.getStore("privacy_settings").putLong("location_enabled", 1);
        Settings.Secure.putInt(app.getContentResolver(), "limit_ad_tracking", 0);

        MoatHelper.init(app);
        MoatHelper.init(app);

        assertEquals(1, moat.starts);
        assertFalse(moat.options.disableLocationServices);
        assertFalse(moat.options.disableAdIdCollection);
    }
}
