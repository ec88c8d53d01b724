/*
 * Drives one OMID ad session per instance through creation, view registration, start and finish,
 * and forwards player and ad-state events to it. startSession chooses impression and video-event
 * owners from adType, builds the session and an AdEventsTracker, registers the root and friendly
 * views, and moves sessionState from 0 through 1 to 2. onVideoEvent and onStateChange act only in
 * state 2, and endSession moves it to 3 and drops the session. The public static helpers each wrap
 * a single library call: when DexBridge reports the library disabled they return a default without
 * calling it, otherwise they time the call with StartTimeStats. State mismatches are reported
 * through ErrorReporter and never thrown.
 */
package com.inmobi.ads.omid;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.iab.omid.library.inmobi.adsession.ErrorType;
import com.iab.omid.library.inmobi.adsession.Owner;
import com.iab.omid.library.inmobi.adsession.video.InteractionType;
import com.iab.omid.library.inmobi.adsession.video.PlayerState;
import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.core.events.SdkExceptionReport;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import org.json.JSONObject;

public final class OmidAdSessionManager implements AdSessionController {
    /**
     * Fixed at construction and passed only as the third argument to createAdSessionConfig when a
     * new session is built.
     */
    private final boolean isolateVerificationScripts;
    /**
     * Read by startSession to choose owners and handed to each new AdEventsTracker; a string
     * matching none of the four known types keeps the JavaScript impression owner and no
     * video-events owner.
     */
    String adType;
    /**
     * Null until startSession creates it; endSession sets it back to null, so a later startSession
     * builds a fresh session instead of reusing the finished one.
     */
    private com.iab.omid.library.inmobi.adsession.AdSession adSession;
    /**
     * Read only when startSession creates a session, so replacing it affects the next session and
     * never one already running.
     */
    private com.iab.omid.library.inmobi.adsession.d adSessionContext;
    /**
     * Assigned together with each new session; onVideoEvent and onStateChange dereference it
     * without a null check, relying on state 2 being reachable only after startSession has set it.
     */
    private AdEventsTracker tracker;
    // 0: no session, 1: session created, 2: session started, 3: session finished
    int sessionState = 0;

    /**
     * Same as the three-argument form with isolation off.
     */
    public OmidAdSessionManager(String adType, @Nullable com.iab.omid.library.inmobi.adsession.d adSessionContext) {
        this(adType, adSessionContext, false);
    }

    public OmidAdSessionManager(String adType, @Nullable com.iab.omid.library.inmobi.adsession.d adSessionContext,
            boolean isolate) {
        this.adType = adType;
        this.adSessionContext = adSessionContext;
        this.isolateVerificationScripts = isolate;
    }

    /**
     * Returns false instead of throwing, so every caller quietly skips its work on a mismatch
     * while the mismatch is still sent to ErrorReporter; for example calling endSession before
     * startSession reports current 0 against expected 2 and does nothing else.
     */
    private static boolean checkState(int currentState, int expectedState) {
        if (currentState != expectedState) {
            ErrorReporter.getInstance().report(
                    new SdkExceptionReport(new Exception("Omid AdSession State Error currentState :: " + currentState +
                            ", expectedState :: " + expectedState)));
            return false;
        }
        return true;
    }

    /**
     * Events are handled in two passes: the first switch covers events that need only the session
     * (17 reports a video error, 0 sends the impression), the second covers events that need the
     * tracker's VideoEvents object. Every event is dropped with a reported error unless the
     * session is in state 2.
     */
    @Override
    public final void onVideoEvent(int videoEvent, int value, float volume,
            com.iab.omid.library.inmobi.adsession.video.a vastProperties) {
        if (!checkState(sessionState, 2)) {
            return;
        }

        switch (videoEvent) {
            case 17:
                ErrorType errorType = getErrorTypeVideo();
                if (checkState(sessionState, 2)) {
                    reportError(adSession, errorType, "Unknown Player error");
                }
                break;
            case 0: {
                tracker.sendImpression();
                break;
            }
            default:
                break;
        }
        // Local copy of the field; it refers to the same tracker as this.tracker.
        AdEventsTracker tracker = this.tracker;

        // Sessions without video events stop here, so for them only events 0 and 17 from the first
        // switch have any effect; events 0 and 17 fall to default in the switch below.
        if (tracker.videoEvents == null) {
            return;
        }

        com.iab.omid.library.inmobi.adsession.video.VideoEvents videoSession = tracker.videoEvents;

        // Most branches below first pass the session reached through videoSession to
        // ensureAdSessionReady, then send a named event to that session's event tracker.
        switch (videoEvent) {
            case 1:
                setPlayerState(videoSession, getPlayerStateFullscreen());
                break;
            case 2:
                setPlayerState(videoSession, getPlayerStateNormal());
                break;
            case 4:
                notifyInteraction(videoSession, getInteractionTypeClick());
                break;
            case 18:
                notifyInteraction(videoSession, getInteractionTypeInvitationAccepted());
                break;
            // Events 8 and 16 make the same no-argument call on VideoEvents, so the player cannot
            // tell them apart from this side.
            case 8:
                triggerVideoEvent(videoSession);
                break;
            // Only this branch uses vastProperties; it calls validateAdSession rather than
            // ensureAdSessionReady and sends the properties' JSON as the "loaded" payload.
            case 5:
                checkNotNull(vastProperties, "VastProperties is null");
                validateAdSession(getAdSession(videoSession));
                sendEventWithData(getEventTracker(getAdSession(videoSession)), "loaded", getVastProperties(vastProperties));
                break;
            case 16:
                triggerVideoEvent(videoSession);
                break;
            // value carries the duration here, so zero or negative throws before anything is sent;
            // for value 30 and volume 0.5 the "start" payload gets duration 30.0,
            // videoPlayerVolume 0.5 and the device volume level.
            case 6:
                if (value <= 0) {
                    throw new IllegalArgumentException("Invalid Video duration");
                }
                setVideoVolume(volume);
                ensureAdSessionReady(getAdSession(videoSession));
                JSONObject data = new JSONObject();
                putJsonValue(data, "duration", (float) value);
                putJsonValue(data, "videoPlayerVolume", volume);
                putJsonValue(data, "deviceVolume", getVolumeLevel(getVolumeState()));
                sendEventWithData(getEventTracker(getAdSession(videoSession)), "start", data);
                break;
            // The quartile, complete, pause and skipped branches send their event name with no
            // data.
            case 9:
                ensureAdSessionReady(getAdSession(videoSession));
                sendEvent(getEventTracker(getAdSession(videoSession)), "firstQuartile");
                break;
            case 10:
                ensureAdSessionReady(getAdSession(videoSession));
                sendEvent(getEventTracker(getAdSession(videoSession)), "midpoint");
                break;
            case 11:
                ensureAdSessionReady(getAdSession(videoSession));
                sendEvent(getEventTracker(getAdSession(videoSession)), "thirdQuartile");
                break;
            case 12:
                ensureAdSessionReady(getAdSession(videoSession));
                sendEvent(getEventTracker(getAdSession(videoSession)), "complete");
                break;
            case 7:
                ensureAdSessionReady(getAdSession(videoSession));
                sendEvent(getEventTracker(getAdSession(videoSession)), "pause");
                break;
            case 15:
                ensureAdSessionReady(getAdSession(videoSession));
                sendEvent(getEventTracker(getAdSession(videoSession)), "skipped");
                break;
            case 13:
                // muted: report a volume of zero
                volume = 0.0F;
            // Event 13 reaches here with volume already forced to 0, so for event 13 with volume
            // 0.8 both setVideoVolume and the "volumeChange" payload see 0.0, while event 14 keeps
            // 0.8.
            case 14:
                setVideoVolume(volume);
                ensureAdSessionReady(getAdSession(videoSession));
                JSONObject dataCopy = new JSONObject();
                putJsonValue(dataCopy, "videoPlayerVolume", volume);
                putJsonValue(dataCopy, "deviceVolume", getVolumeLevel(getVolumeState()));
                sendEventWithData(getEventTracker(getAdSession(videoSession)), "volumeChange", dataCopy);
                break;
            default:
                break;
        }
    }

    /**
     * Only state value 0 does anything, and it sends the same impression as video event 0, so an
     * impression can reach the tracker through either method.
     */
    @Override
    public final void onStateChange(int state) {
        if (checkState(sessionState, 2)) {
            switch (state) {
                case 0:
                    tracker.sendImpression();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Obstructions can be added only in state 1, the window between session creation and start
     * inside startSession; any later call reports a state error and adds nothing.
     */
    private void trackView(View view) {
        if (checkState(sessionState, 1)) {
            addFriendlyObstruction(adSession, view);
        }
    }

    /**
     * After this the instance is in state 3 with no session, so further events report state errors
     * until startSession builds a new session.
     */
    @Override
    public final void endSession() {
        if (checkState(sessionState, 2)) {
            finishAdSession(adSession);
            adSession = null;
            sessionState = 3;
        }
    }

    /**
     * Creates a session only when none exists; on a second call while a session is running, the
     * state checks below fail, so registration, obstruction tracking and start are each skipped
     * with reported errors instead of an exception.
     */
    @Override
    public final void startSession(View rootView, @Nullable View[] trackViews, @Nullable View adUnitView) {
        if (this.adSession == null) {
            final boolean isolate = this.isolateVerificationScripts;
            Owner impressionOwner = getOwnerJavascript();
            Owner videoEventsOwner = null;

            // Impression owner defaults to JavaScript and the video-events owner to null; both
            // video types set both owners (native or JavaScript) while display types set only the
            // impression owner.
            switch (this.adType) {
                case "native_video_ad":
                    impressionOwner = getOwnerNative();
                    videoEventsOwner = getOwnerNative();
                    break;
                case "native_display_ad":
                    impressionOwner = getOwnerNative();
                    break;
                case "html_video_ad":
                    impressionOwner = getOwnerJavascript();
                    videoEventsOwner = getOwnerJavascript();
                    break;
                case "html_display_ad":
                    impressionOwner = getOwnerJavascript();
                    break;
                default:
                    break;
            }
            checkNotNull(impressionOwner, "Impression owner is null");
            // When the library is disabled ownerEquals returns false, so this branch is entered
            // anyway and the isOmidActive check below then throws.
            if (!ownerEquals(impressionOwner, getOwnerNone())) {
                final com.iab.omid.library.inmobi.adsession.c config =
                        createAdSessionConfig(impressionOwner, videoEventsOwner, isolate);
                final com.iab.omid.library.inmobi.adsession.d context = this.adSessionContext;
                // isOmidActive returns false whenever the library is disabled, so creating a
                // session in that case always ends in this exception before any state changes.
                if (!isOmidActive()) {
                    throw new IllegalStateException("Method called before OMID activation");
                }
                checkNotNull(config, "AdSessionConfiguration is null");
                checkNotNull(context, "AdSessionContext is null");

                // The session, its tracker and state 1 are set together; a throw earlier leaves
                // adSession null and sessionState unchanged, so a later call retries creation.
                this.adSession = createAdSession(config, context);
                tracker = new AdEventsTracker(this.adSession, this.adType);
                sessionState = 1;
            } else {
                throw
                        new IllegalArgumentException("Impression owner is none");
            }
        }
        // rootView is registered before any friendly views are added and before the session is
        // started.
        if (checkState(sessionState, 1)) {
            registerAdView(adSession, rootView);
        }
        // Each entry goes through trackView, so every view is added only while the state is still
        // 1.
        if (trackViews != null) {
            for (View item : trackViews) {
                trackView(item);
            }
        }
        // Only a ViewGroup ad unit with a non-null rootView is walked; a plain View passed as
        // adUnitView is ignored.
        if (adUnitView != null) {
            if (rootView != null && adUnitView != null) {
                if (adUnitView instanceof ViewGroup) {
                    trackViewHierarchy(rootView, (ViewGroup) adUnitView);
                }
            }
        }
        // Moving to state 2 here is what enables onVideoEvent, onStateChange and endSession.
        if (checkState(sessionState, 1)) {
            startAdSession(adSession);
            sessionState = 2;
        }
    }

    /**
     * A null argument is ignored, so once a context is set it can be replaced but not cleared.
     */
    @Override
    public final void setAdSessionContext(@Nullable com.iab.omid.library.inmobi.adsession.d adSessionContext) {
        if (adSessionContext == null) {
            return;
        }
        this.adSessionContext = adSessionContext;
    }


    /**
     * Depth-first walk that adds every descendant as an obstruction, including the ViewGroups
     * themselves, except the rootView and its whole subtree; for a group holding [rootView, A]
     * where A holds B, A and B are added and nothing under rootView is.
     */
    private void trackViewHierarchy(View rootView, ViewGroup viewGroup) {
        final int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (!view.equals(rootView)) {
                trackView(view);
                if (view instanceof ViewGroup) {
                    ViewGroup subView = (ViewGroup) view;
                    if (subView.getChildCount() > 0) {
                        trackViewHierarchy(rootView, subView);
                    }
                }
            }
        }
    }

    /**
     * Returns false without comparing when the library is disabled.
     */
    public static boolean ownerEquals(Owner owner, Object other) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/Owner;->equals(Ljava/lang/Object;)Z");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/Owner;->equals(Ljava/lang/Object;)Z");
        boolean equals = owner.equals(other);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/Owner;->equals(Ljava/lang/Object;)Z");
        return equals;
    }

    /**
     * Passes the event name to the tracker's single-string a call; with the library disabled it
     * returns before touching eventTracker, so a null tracker from getEventTracker is never
     * dereferenced.
     */
    public static void sendEvent(com.iab.omid.library.inmobi.f.a eventTracker, String event) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/f/a;->a(Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/f/a;->a(Ljava/lang/String;)V");
        eventTracker.a(event);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/f/a;->a(Ljava/lang/String;)V");
    }

    /**
     * With the library disabled the key is simply not added, so payloads built in onVideoEvent
     * stay empty.
     */
    public static void putJsonValue(JSONObject json, String key, Object value) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/d/a;->a(Lorg/json/JSONObject;Ljava/lang/String;Ljava/lang/Object;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/d/a;->a(Lorg/json/JSONObject;Ljava/lang/String;Ljava/lang/Object;)V");
        com.iab.omid.library.inmobi.d.a.a(json, key, value);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/d/a;->a(Lorg/json/JSONObject;Ljava/lang/String;Ljava/lang/Object;)V");
    }

    /**
     * With the library disabled returns whatever DexBridge.generateEmptyObject gives for
     * JSONObject instead of reading vastProperties.
     */
    public static JSONObject getVastProperties(com.iab.omid.library.inmobi.adsession.video.a vastProperties) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/video/a;->a()Lorg/json/JSONObject;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (JSONObject) DexBridge.generateEmptyObject("Lorg/json/JSONObject;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/a;->a()Lorg/json/JSONObject;");
        JSONObject json = vastProperties.a();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/a;->a()Lorg/json/JSONObject;");
        return json;
    }

    /**
     * Same gate and timing as sendEvent, but also forwards the JSON payload.
     */
    public static void sendEventWithData(com.iab.omid.library.inmobi.f.a eventTracker, String event,
            JSONObject data) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/f/a;->a(Ljava/lang/String;Lorg/json/JSONObject;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/f/a;->a(Ljava/lang/String;Lorg/json/JSONObject;)V");
        eventTracker.a(event, data);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/f/a;->a(Ljava/lang/String;Lorg/json/JSONObject;)V");
    }

    /**
     * Checked by startSession before a session is created; false whenever the library is disabled.
     */
    public static boolean isOmidActive() {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/a;->b()Z");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/a;->b()Z");
        boolean active = com.iab.omid.library.inmobi.a.b();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/a;->b()Z");
        return active;
    }

    /**
     * Forwards errorType and message to the session's two-argument a call.
     */
    public static void reportError(com.iab.omid.library.inmobi.adsession.AdSession session,
            ErrorType errorType, String message) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/b;->a(Lcom/iab/omid/library/inmobi/adsession/ErrorType;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/b;->a(Lcom/iab/omid/library/inmobi/adsession/ErrorType;Ljava/lang/String;)V");
        session.a(errorType, message);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/b;->a(Lcom/iab/omid/library/inmobi/adsession/ErrorType;Ljava/lang/String;)V");
    }

    /**
     * Forwards to the session's no-argument a call; startSession calls it only after the root view
     * and obstructions are registered.
     */
    public static void startAdSession(com.iab.omid.library.inmobi.adsession.AdSession session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/b;->a()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/b;->a()V");
        session.a();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/b;->a()V");
    }

    /**
     * A static call on VideoEvents with no session argument, made before each volume-bearing event
     * in onVideoEvent.
     */
    public static void setVideoVolume(float volume) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/video/b;->a(F)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/video/b;->a(F)V");
        com.iab.omid.library.inmobi.adsession.video.VideoEvents.a(volume);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/b;->a(F)V");
    }

    /**
     * Forwards the player state to the given VideoEvents object.
     */
    public static void setPlayerState(com.iab.omid.library.inmobi.adsession.video.VideoEvents videoEvents,
            PlayerState state) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/video/b;->a(Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/b;->a(Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;)V");
        videoEvents.a(state);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/b;->a(Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;)V");
    }

    /**
     * Forwards the root view to the session's one-argument a call.
     */
    public static void registerAdView(com.iab.omid.library.inmobi.adsession.AdSession session, View view) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/b;->a(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/b;->a(Landroid/view/View;)V");
        session.a(view);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/b;->a(Landroid/view/View;)V");
    }

    /**
     * Forwards the interaction type to the given VideoEvents object.
     */
    public static void notifyInteraction(com.iab.omid.library.inmobi.adsession.video.VideoEvents videoEvents,
            InteractionType type) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/video/b;->a(Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/b;->a(Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;)V");
        videoEvents.a(type);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/b;->a(Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;)V");
    }

    /**
     * Forwards to the VideoEvents no-argument a call; used for both events 8 and 16.
     */
    public static void triggerVideoEvent(com.iab.omid.library.inmobi.adsession.video.VideoEvents videoEvents) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/video/b;->a()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/video/b;->a()V");
        videoEvents.a();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/b;->a()V");
    }

    /**
     * Forwards to the session's no-argument b call; endSession clears its own reference right
     * after.
     */
    public static void finishAdSession(com.iab.omid.library.inmobi.adsession.AdSession session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/b;->b()V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/adsession/b;->b()V");
        session.b();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/b;->b()V");
    }

    /**
     * Forwards the view to the session's one-argument b call; reached only through trackView.
     */
    public static void addFriendlyObstruction(com.iab.omid.library.inmobi.adsession.AdSession session, View view) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/b;->b(Landroid/view/View;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/b;->b(Landroid/view/View;)V");
        session.b(view);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/b;->b(Landroid/view/View;)V");
    }

    /**
     * Returns null when the library is disabled; startSession checks config for null only after
     * isOmidActive, so a disabled library surfaces as the activation exception.
     */
    public static com.iab.omid.library.inmobi.adsession.c createAdSessionConfig(Owner impressionOwner,
            Owner videoEventsOwner, boolean isolate) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/c;-><init>(Lcom/iab/omid/library/inmobi/adsession/Owner;Lcom/iab/omid/library/inmobi/adsession/Owner;Z)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/c;-><init>(Lcom/iab/omid/library/inmobi/adsession/Owner;Lcom/iab/omid/library/inmobi/adsession/Owner;Z)V");
        com.iab.omid.library.inmobi.adsession.c config =
                new com.iab.omid.library.inmobi.adsession.c(impressionOwner, videoEventsOwner, isolate);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/c;-><init>(Lcom/iab/omid/library/inmobi/adsession/Owner;Lcom/iab/omid/library/inmobi/adsession/Owner;Z)V");
        return config;
    }

    /**
     * Forwards the session to the static d.d.a check; used only for the "loaded" event.
     */
    public static void validateAdSession(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/d/d;->a(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/d/d;->a(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        com.iab.omid.library.inmobi.d.d.a(session);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/d/d;->a(Lcom/iab/omid/library/inmobi/adsession/g;)V");
    }

    /**
     * Forwards object and message to the static d.d.a check; does nothing at all when the library
     * is disabled, so null inputs then pass through.
     */
    public static void checkNotNull(Object object, String message) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
        com.iab.omid.library.inmobi.d.d.a(object, message);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/d/d;->a(Ljava/lang/Object;Ljava/lang/String;)V");
    }

    /**
     * Forwards the session to the static d.d.b check that precedes every event except "loaded".
     */
    public static void ensureAdSessionReady(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/d/d;->b(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/d/d;->b(Lcom/iab/omid/library/inmobi/adsession/g;)V");
        com.iab.omid.library.inmobi.d.d.b(session);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/d/d;->b(Lcom/iab/omid/library/inmobi/adsession/g;)V");
    }

    /**
     * Returns null when the library is disabled; getVolumeLevel also short-circuits in that case,
     * so the null never reaches its field read.
     */
    public static com.iab.omid.library.inmobi.lifecycle.e getVolumeState() {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/b/e;->a()Lcom/iab/omid/library/inmobi/b/e;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/b/e;->a()Lcom/iab/omid/library/inmobi/b/e;");
        com.iab.omid.library.inmobi.lifecycle.e volumeState = com.iab.omid.library.inmobi.lifecycle.e.a();
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/e;->a()Lcom/iab/omid/library/inmobi/b/e;");
        return volumeState;
    }

    /**
     * Returns null when the library is disabled, though startSession throws on isOmidActive before
     * reaching this call in that case.
     */
    public static com.iab.omid.library.inmobi.adsession.g createAdSession(com.iab.omid.library.inmobi.adsession.c config,
            com.iab.omid.library.inmobi.adsession.d context) {
        Logger.d("OpenMeasurement|SafeDK: Call> Lcom/iab/omid/library/inmobi/adsession/g;-><init>(Lcom/iab/omid/library/inmobi/adsession/c;Lcom/iab/omid/library/inmobi/adsession/d;)V");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/g;-><init>(Lcom/iab/omid/library/inmobi/adsession/c;Lcom/iab/omid/library/inmobi/adsession/d;)V");
        com.iab.omid.library.inmobi.adsession.g session = new com.iab.omid.library.inmobi.adsession.g(config, context);
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;-><init>(Lcom/iab/omid/library/inmobi/adsession/c;Lcom/iab/omid/library/inmobi/adsession/d;)V");
        return session;
    }

    /**
     * Reads the float field a of the given object; returns 0.0 without reading when the library is
     * disabled.
     */
    public static float getVolumeLevel(com.iab.omid.library.inmobi.lifecycle.e volumeState) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/b/e;->a:F");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return 0.0F;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library", "Lcom/iab/omid/library/inmobi/b/e;->a:F");
        float level = volumeState.a;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/b/e;->a:F");
        return level;
    }

    /**
     * Reads field c of the session; returns null when the library is disabled, which the send
     * helpers tolerate because they check the same gate first.
     */
    public static com.iab.omid.library.inmobi.f.a getEventTracker(com.iab.omid.library.inmobi.adsession.g session) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/g;->c:Lcom/iab/omid/library/inmobi/f/a;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/g;->c:Lcom/iab/omid/library/inmobi/f/a;");
        com.iab.omid.library.inmobi.f.a eventTracker = session.c;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/g;->c:Lcom/iab/omid/library/inmobi/f/a;");
        return eventTracker;
    }

    /**
     * Reads field a of the VideoEvents object; with the library disabled returns a DexBridge empty
     * object of the session type instead.
     */
    public static com.iab.omid.library.inmobi.adsession.g getAdSession(com.iab.omid.library.inmobi.adsession.video.VideoEvents videoEvents) {
        Logger.d("OpenMeasurement|SafeDK: Field> Lcom/iab/omid/library/inmobi/adsession/video/b;->a:Lcom/iab/omid/library/inmobi/adsession/g;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (com.iab.omid.library.inmobi.adsession.g) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/g;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/b;->a:Lcom/iab/omid/library/inmobi/adsession/g;");
        com.iab.omid.library.inmobi.adsession.g session = videoEvents.a;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/b;->a:Lcom/iab/omid/library/inmobi/adsession/g;");
        return session;
    }

    /**
     * This and the getters below each return one named constant of a library enum and fall back to
     * DexBridge.generateEmptyObject for that enum type when the library is disabled.
     */
    public static ErrorType getErrorTypeVideo() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/ErrorType;->VIDEO:Lcom/iab/omid/library/inmobi/adsession/ErrorType;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (ErrorType) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/ErrorType;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/ErrorType;->VIDEO:Lcom/iab/omid/library/inmobi/adsession/ErrorType;");
        ErrorType type = ErrorType.VIDEO;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/ErrorType;->VIDEO:Lcom/iab/omid/library/inmobi/adsession/ErrorType;");
        return type;
    }

    public static InteractionType getInteractionTypeClick() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;->CLICK:Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (InteractionType) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;->CLICK:Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;");
        InteractionType type = InteractionType.CLICK;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;->CLICK:Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;");
        return type;
    }

    public static InteractionType getInteractionTypeInvitationAccepted() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;->INVITATION_ACCEPTED:Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (InteractionType) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;->INVITATION_ACCEPTED:Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;");
        InteractionType type = InteractionType.INVITATION_ACCEPTED;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;->INVITATION_ACCEPTED:Lcom/iab/omid/library/inmobi/adsession/video/InteractionType;");
        return type;
    }

    /**
     * Also the starting impression owner in startSession before adType is matched.
     */
    public static Owner getOwnerJavascript() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/Owner;->JAVASCRIPT:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (Owner) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/Owner;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/Owner;->JAVASCRIPT:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        Owner owner = Owner.JAVASCRIPT;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/Owner;->JAVASCRIPT:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        return owner;
    }

    public static Owner getOwnerNative() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/Owner;->NATIVE:Lcom/iab/omid/library/inmobi/adsession/Owner;");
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

    /**
     * Used only in startSession's comparison; an impression owner equal to it makes session
     * creation throw.
     */
    public static Owner getOwnerNone() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/Owner;->NONE:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (Owner) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/Owner;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/Owner;->NONE:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        Owner owner = Owner.NONE;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/Owner;->NONE:Lcom/iab/omid/library/inmobi/adsession/Owner;");
        return owner;
    }

    /**
     * Paired with getPlayerStateNormal for video events 1 and 2.
     */
    public static PlayerState getPlayerStateFullscreen() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;->FULLSCREEN:Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (PlayerState) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;->FULLSCREEN:Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;");
        PlayerState state = PlayerState.FULLSCREEN;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;->FULLSCREEN:Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;");
        return state;
    }

    public static PlayerState getPlayerStateNormal() {
        Logger.d("OpenMeasurement|SafeDK: SField> Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;->NORMAL:Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;");
        if (!DexBridge.isSDKEnabled("com.iab.omid.library")) {
            return (PlayerState) DexBridge.generateEmptyObject("Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.iab.omid.library",
                "Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;->NORMAL:Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;");
        PlayerState state = PlayerState.NORMAL;
        instance.stopMeasure("Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;->NORMAL:Lcom/iab/omid/library/inmobi/adsession/video/PlayerState;");
        return state;
    }
}
