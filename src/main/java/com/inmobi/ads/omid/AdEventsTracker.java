/*
 * Attaches OMID event objects to an ad session and sends that session's impression. The
 * constructor validates the session. It then builds an AdEvents object for every ad type, plus a
 * VideoEvents object when the type is "native_video_ad". Each object is stored both in this
 * tracker and on the session's publisher object, and that publisher slot is what lets a later
 * tracker detect a duplicate. sendImpression reads the session back out of adEvents, starts it if
 * needed and publishes one impression through the web-view dispatcher. Every OMID method call and
 * field access goes through a static accessor that logs and times it, and returns a fallback when
 * the OMID library is disabled.
 */
package com.inmobi.ads.omid;

import android.webkit.WebView;

import com.iab.omid.library.inmobi.adsession.Owner;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * A second instance built on the same session throws in the constructor, because the publisher's
 * AdEvents slot is already filled (only while the OMID library is enabled).
 */
final class AdEventsTracker {

    /**
     * Provides feed for ad impressions
     */
    private com.iab.omid.library.inmobi.adsession.AdEvents adEvents;
    /**
     * Video playback events, created for native video ads only
     */
    com.iab.omid.library.inmobi.adsession.video.VideoEvents videoEvents;

    /**
     * Throws IllegalStateException if the video owner is not native, the session is already
     * started (video path only), an event object already exists, or the library's state check
     * fails. A null adType makes the switch throw NullPointerException. Example: "native_video_ad"
     * sets both videoEvents and adEvents, while any other string sets only adEvents.
     */
    public AdEventsTracker(com.iab.omid.library.inmobi.adsession.AdSession adSession, String adType) {
        // A cast of null succeeds, so a null adSession is first caught by checkNotNull below
        // rather than by this line.
        com.iab.omid.library.inmobi.adsession.g session = (com.iab.omid.library.inmobi.adsession.g) adSession;
        switch (adType) {
            case "native_video_ad":
                checkNotNull(adSession, "AdSession is null");

                // Video events are accepted only when the configuration's field b owner is
                // Owner.NATIVE, compared by reference.
                com.iab.omid.library.inmobi.adsession.c configuration = getSessionConfiguration(session);
                if (getNativeOwner() != getVideoEventsOwner(configuration)) {
                    throw new IllegalStateException("Cannot create VideoEvents for JavaScript AdSession");
                }

                // This started-session guard exists only on the video path; the default branch has
                // none, so AdEvents alone can still be created for a started session.
                if (getStartedFlag(session)) {
                    throw new IllegalStateException("AdSession is started");
                }

                // Any exception from the library's state check aborts construction before anything
                // is stored on the publisher.
                checkSessionState(session);

                // A non-null VideoEvents slot on the session's publisher means another tracker
                // already claimed this session.
                if (getPublisherVideoEvents(getSessionPublisher(session)) != null) {
                    throw new IllegalStateException("VideoEvents already exists for AdSession");
                }

                // Order is create, register on the publisher, then keep locally. With the library
                // disabled, newVideoEvents returns null and the publisher write is skipped, so
                // this field ends up null.
                com.iab.omid.library.inmobi.adsession.video.VideoEvents createdVideoEvents = newVideoEvents(session);
                setPublisherVideoEvents(getSessionPublisher(session), createdVideoEvents);
                this.videoEvents = createdVideoEvents;
                // falls through: AdEvents are created for every ad type
            default:
                // After fall-through, the video path runs the null check a second time here.
                checkNotNull(adSession, "AdSession is null");

                // Duplicate guard: a second tracker for the same session throws here for every ad
                // type.
                if (getPublisherAdEvents(getSessionPublisher(session)) != null) {
                    throw new IllegalStateException("AdEvents already exists for AdSession");
                }

                checkSessionState(session);
                // Same create-register-store order as the video branch. With the library disabled,
                // adEvents stays null, which later turns sendImpression into a no-op.
                com.iab.omid.library.inmobi.adsession.AdEvents createdAdEvents = newAdEvents(session);
                setPublisherAdEvents(getSessionPublisher(session), createdAdEvents);
                this.adEvents = createdAdEvents;
                break;
        }
    }

    /**
     * Publishes at most one impression per session: the session's g flag is read before publishing
     * and set after, so a later call throws IllegalStateException. Does nothing when adEvents is
     * null. Example: first call on an unstarted session starts it, publishes and sets the flag;
     * the second call finds the flag true and throws.
     */
    public final void sendImpression() {
        if (adEvents != null) {
            // The session is fetched from adEvents field a again at each step instead of being
            // cached in a local.
            checkSessionState(getAdEventsSession(adEvents));

            com.iab.omid.library.inmobi.adsession.c configuration = getSessionConfiguration(getAdEventsSession(adEvents));
            // Impressions are sent from here only when the configuration's field a owner is
            // Owner.NATIVE; any other owner throws.
            if (getNativeOwner() != getImpressionOwner(configuration)) {
                throw new IllegalStateException("Impression event is not expected from the Native AdSession");
            }

            // The session is started lazily here. Any exception from the start call is swallowed,
            // and the re-check below decides whether to go on.
            if (!isSessionStarted(getAdEventsSession(adEvents))) {
                try {
                    startSession(getAdEventsSession(adEvents));
                } catch (Exception ignored) {
                }
            }

            // If the session still reports not started, the method returns without publishing or
            // setting the flag, so a later call can try again.
            if (isSessionStarted(getAdEventsSession(adEvents))) {
                com.iab.omid.library.inmobi.adsession.g session = getAdEventsSession(adEvents);
                if (getImpressionSentFlag(session)) {
                    throw new IllegalStateException("Impression event can only be sent once");
                }

                com.iab.omid.library.inmobi.f.a publisher = getSessionPublisher(session);
                // Sends "publishImpressionEvent" with an empty argument array to the publisher's
                // web view. If this throws, the flag below stays false.
                callWebViewMethod(getWebViewDispatcher(), getWebView(publisher), "publishImpressionEvent", new Object[0]);

                // Set only after the publish call returns, which is what makes the once-only check
                // above hold.
                setImpressionSentFlag(session, true);
            }
        }
    }

    // SafeDK-instrumented accessors: each logs the access, skips it while the OMID SDK is disabled
    // and measures its duration otherwise.

    public static WebView getWebView(com.iab.omid.library.inmobi.f.a publisher) {
        // When disabled, returns a new WebView on the application context instead of touching the
        // publisher, so this path yields a non-null view even for a null publisher.
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/f/a;->c()Landroid/webkit/WebView;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return new WebView(SafeDK.getInstance().getApplicationContext());
        }
        // The timing key is the same descriptor string that is logged. If the wrapped call throws,
        // stopMeasure is not reached for that start.
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/f/a;->c()Landroid/webkit/WebView;");
        WebView view = publisher.c();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/f/a;->c()Landroid/webkit/WebView;");
        return view;
    }

    public static com.iab.omid.library.inmobi.adsession.AdEvents newAdEvents(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/a;-><init>(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        // Null when disabled; the constructor then stores null and its publisher write is skipped
        // as well.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/a;-><init>(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        com.iab.omid.library.inmobi.adsession.AdEvents events = new com.iab.omid.library.inmobi.adsession.AdEvents(session);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/a;-><init>(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        return events;
    }

    public static com.iab.omid.library.inmobi.adsession.video.VideoEvents newVideoEvents(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/video/b;-><init>(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        // Null when disabled, leaving the tracker's videoEvents null even for native video ads.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/b;-><init>(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        com.iab.omid.library.inmobi.adsession.video.VideoEvents events = new com.iab.omid.library.inmobi.adsession.video.VideoEvents(session);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/b;-><init>(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        return events;
    }

    public static com.iab.omid.library.inmobi.lifecycle.d getWebViewDispatcher() {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/b/d;->a()Lcom/iab/omid/library/inmobi/b/d;");
        // Null when disabled; callWebViewMethod also returns before dereferencing the dispatcher
        // in that state.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/b/d;->a()Lcom/iab/omid/library/inmobi/b/d;");
        com.iab.omid.library.inmobi.lifecycle.d dispatcher = com.iab.omid.library.inmobi.lifecycle.d.a();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/d;->a()Lcom/iab/omid/library/inmobi/b/d;");
        return dispatcher;
    }

    public static void callWebViewMethod(com.iab.omid.library.inmobi.lifecycle.d dispatcher, WebView webView,
            String method, Object[] args) {
        // Forwards the method name and arguments to the dispatcher's a(WebView, String, Object[]);
        // nothing is sent while the library is disabled.
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/b/d;->a(Landroid/webkit/WebView;Ljava/lang/String;[Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/b/d;->a(Landroid/webkit/WebView;Ljava/lang/String;[Ljava/lang/Object;)V");
        dispatcher.a(webView, method, args);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/d;->a(Landroid/webkit/WebView;Ljava/lang/String;[Ljava/lang/Object;)V");
    }

    public static void checkSessionState(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/d/d;->a(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        // When disabled the check is skipped entirely, so no exception can come from it.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/d/d;->a(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        com.iab.omid.library.inmobi.d.d.a(session);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/d/d;->a(Lcom/iab/omid/library/inmobi/adsession/g;)V");
    }

    public static void checkNotNull(Object value, String message) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
        // With the library disabled there is no null check at all, so a null session passes the
        // constructor's first guard.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
        com.iab.omid.library.inmobi.d.d.a(value, message);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
    }

    public static void startSession(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/g;->a()V");
        // Calls the session's a(); sendImpression wraps this in a catch-all and re-checks the
        // started state afterwards.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/g;->a()V");
        session.a();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;->a()V");
    }

    public static boolean isSessionStarted(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/g;->d()Z");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            // False when disabled, which makes sendImpression skip publishing without throwing.
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/g;->d()Z");
        boolean started = session.d();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;->d()Z");
        return started;
    }

    public static Owner getImpressionOwner(com.iab.omid.library.inmobi.adsession.c configuration) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/c;->a:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        // Reads configuration field a. When disabled it returns DexBridge.generateEmptyObject
        // instead, and never dereferences the configuration, which getSessionConfiguration returns
        // as null in that state.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (Owner) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/Owner;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/c;->a:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        Owner owner = configuration.a;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/c;->a:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        return owner;
    }

    public static Owner getVideoEventsOwner(com.iab.omid.library.inmobi.adsession.c configuration) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/c;->b:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        // Reads configuration field b, the owner compared against Owner.NATIVE before VideoEvents
        // is created; same disabled fallback as the impression owner.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (Owner) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/Owner;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/c;->b:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        Owner owner = configuration.b;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/c;->b:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        return owner;
    }

    public static boolean getStartedFlag(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/g;->d:Z");
        // Reads session field d. False when disabled, so the constructor's started guard never
        // fires then.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/g;->d:Z");
        boolean started = session.d;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;->d:Z");
        return started;
    }

    public static boolean getImpressionSentFlag(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/g;->g:Z");
        // Reads session field g, the once-only impression marker. False when disabled.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/g;->g:Z");
        boolean sent = session.g;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;->g:Z");
        return sent;
    }

    public static com.iab.omid.library.inmobi.adsession.AdEvents getPublisherAdEvents(com.iab.omid.library.inmobi.f.a publisher) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/f/a;->b:Lcom/iab/omid/library/inmobi/adsession/a;");
        // Reads publisher field b. Null when disabled, so the AdEvents duplicate guard cannot fire
        // then.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/f/a;->b:Lcom/iab/omid/library/inmobi/adsession/a;");
        com.iab.omid.library.inmobi.adsession.AdEvents events = publisher.b;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/f/a;->b:Lcom/iab/omid/library/inmobi/adsession/a;");
        return events;
    }

    public static com.iab.omid.library.inmobi.f.a getSessionPublisher(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/g;->c:Lcom/iab/omid/library/inmobi/f/a;");
        // Reads session field c. Null when disabled; every accessor here that takes a publisher
        // returns before using it in that state.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/g;->c:Lcom/iab/omid/library/inmobi/f/a;");
        com.iab.omid.library.inmobi.f.a publisher = session.c;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;->c:Lcom/iab/omid/library/inmobi/f/a;");
        return publisher;
    }

    public static com.iab.omid.library.inmobi.adsession.video.VideoEvents getPublisherVideoEvents(com.iab.omid.library.inmobi.f.a publisher) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/f/a;->c:Lcom/iab/omid/library/inmobi/adsession/video/b;");
        // Reads publisher field c, the VideoEvents slot checked for duplicates.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/f/a;->c:Lcom/iab/omid/library/inmobi/adsession/video/b;");
        com.iab.omid.library.inmobi.adsession.video.VideoEvents events = publisher.c;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/f/a;->c:Lcom/iab/omid/library/inmobi/adsession/video/b;");
        return events;
    }

    public static com.iab.omid.library.inmobi.adsession.c getSessionConfiguration(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/g;->a:Lcom/iab/omid/library/inmobi/adsession/c;");
        // Reads session field a. Null when disabled, which only the owner accessors receive, and
        // they do not dereference it then.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/g;->a:Lcom/iab/omid/library/inmobi/adsession/c;");
        com.iab.omid.library.inmobi.adsession.c configuration = session.a;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;->a:Lcom/iab/omid/library/inmobi/adsession/c;");
        return configuration;
    }

    public static com.iab.omid.library.inmobi.adsession.g getAdEventsSession(com.iab.omid.library.inmobi.adsession.AdEvents events) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/a;->a:Lcom/iab/omid/library/inmobi/adsession/g;");
        // Reads AdEvents field a. When disabled it returns a generated empty object instead of
        // null, so sendImpression's later accessors still receive a non-null argument.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (com.iab.omid.library.inmobi.adsession.g) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/g;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/a;->a:Lcom/iab/omid/library/inmobi/adsession/g;");
        com.iab.omid.library.inmobi.adsession.g session = events.a;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/a;->a:Lcom/iab/omid/library/inmobi/adsession/g;");
        return session;
    }

    public static Owner getNativeOwner() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/Owner;->NATIVE:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        // Returns Owner.NATIVE for the reference comparisons in the constructor and in
        // sendImpression; when disabled it returns a generated empty object instead.
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (Owner) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/Owner;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/Owner;->NATIVE:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        Owner owner = Owner.NATIVE;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/Owner;->NATIVE:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        return owner;
    }

    public static void setImpressionSentFlag(com.iab.omid.library.inmobi.adsession.g session,
            boolean sent) {
        // Writes session field g after a publish; when disabled nothing is written, so the
        // once-only marker never gets set.
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/g;->g:Z");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/g;->g:Z");
        session.g = sent;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;->g:Z");
    }

    public static void setPublisherAdEvents(com.iab.omid.library.inmobi.f.a publisher,
            com.iab.omid.library.inmobi.adsession.AdEvents events) {
        // Registers the AdEvents on publisher field b, the slot the duplicate guard reads.
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/f/a;->b:Lcom/iab/omid/library/inmobi/adsession/a;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/f/a;->b:Lcom/iab/omid/library/inmobi/adsession/a;");
        publisher.b = events;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/f/a;->b:Lcom/iab/omid/library/inmobi/adsession/a;");
    }

    public static void setPublisherVideoEvents(com.iab.omid.library.inmobi.f.a publisher,
            com.iab.omid.library.inmobi.adsession.video.VideoEvents events) {
        // Registers the VideoEvents on publisher field c, the slot getPublisherVideoEvents reads
        // for duplicates.
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/f/a;->c:Lcom/iab/omid/library/inmobi/adsession/video/b;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/f/a;->c:Lcom/iab/omid/library/inmobi/adsession/video/b;");
        publisher.c = events;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/f/a;->c:Lcom/iab/omid/library/inmobi/adsession/video/b;");
    }
}
