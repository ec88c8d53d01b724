/*
 * Builds an overlay for a NativeVideoView: a full-size RelativeLayout holding one of two volume
 * buttons in the bottom-left corner and a thin horizontal progress bar along the bottom edge. The
 * constructor chain builds these views. setMediaPlayer attaches the video view and reads the
 * NativeAdModel in its tag to pick the starting mute state, and setVideoAd supplies the ad that is
 * told about mute changes. A click on either button toggles mute by swapping the buttons.
 * showControls makes the overlay visible and starts a PlaybackHandler loop that redraws progress
 * every 200 ms until hideControls runs or playback stops. Most methods first check
 * DexBridge.isSDKEnabled; when it is false they return a neutral value or defer to the superclass,
 * and otherwise they wrap their work in a StartTimeStats measurement.
 */
package com.inmobi.ads.viewsv2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.rendering.CustomView;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * This class is the media controller for a {@link NativeVideoView}:
 * a mute toggle and a progress bar.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public class NativeVideoController extends FrameLayout {

    private static final String TAG = "NativeVideoController";
    /**
     * The only message code PlaybackHandler acts on. Despite its name, handling it refreshes the
     * progress bar and reposts itself; it never hides the controls.
     */
    private static final int FADE_OUT = 2;
    /**
     * Delay in milliseconds between progress refreshes, which gives a playing video about five
     * updates per second.
     */
    private static final int FADE_OUT_DELAY = 200;

    static final int OUTER_PADDING_DIP = 0;
    /**
     * Button side in dp. The add-button methods scale it by density, so at density 2.0 each button
     * is 60 by 60 pixels. The progress bar's top margin uses a fifth of it.
     */
    static final int DIMENSION_DIP = 30;

    /**
     * Null until setMediaPlayer runs. performToggleMute and performUpdateProgress skip their work
     * while it is null.
     */
    private NativeVideoView videoView;
    /**
     * Created last in the full constructor, so it stays null if the SDK is disabled at
     * construction.
     */
    private PlaybackHandler playbackHandler;
    private RelativeLayout controlsLayout;

    /**
     * Local mute state. It decides which button is attached and which way the next click toggles.
     * It starts false, matching the on button the constructor attaches.
     */
    private boolean muted = false;
    /**
     * Display density, cached in the constructor and used to turn DIMENSION_DIP into pixels for
     * both buttons.
     */
    private float density;
    /**
     * True between a first showControls and the next hideControls. PlaybackHandler reads it to
     * decide whether to keep reposting.
     */
    boolean controlsVisible;

    /**
     * Only one of the two volume buttons is a child of controlsLayout at a time, and the
     * constructor attaches volumeOnButton.
     */
    private CustomView volumeOnButton;
    private CustomView volumeOffButton;
    private ProgressBar progressBar;

    private com.inmobi.ads.containers.NativeVideoAd videoAd;

    static {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;-><clinit>()V");
        // Class initialization is measured only when the SDK is enabled. initStatics has no
        // body.
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeVideoController;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;-><clinit>()V");
        }
    }

    private static void initStatics() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the SDK disabled, the controller measures as 0 by 0 and so takes no space in its
        // parent.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Shared by both volume buttons, so a click on either one runs the same toggle; the muted flag
     * decides the direction.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            toggleMute(NativeVideoController.this);
        }
    };

    /**
     * Each public constructor calls logConstructorEntry, whose result selects a private overload.
     * That overload delegates to the next public constructor, so the chain runs from the
     * one-argument constructor down to the four-argument private one that builds the views. Each
     * measurement is started by a private overload as the chain unwinds, and stopped by its public
     * caller right after.
     */
    public NativeVideoController(Context context) {
        this(context, logConstructorEntry("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;)V");
    }

    public NativeVideoController(Context context, AttributeSet attrs) {
        this(context, attrs, logConstructorEntry("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    public NativeVideoController(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, logConstructorEntry("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
    }

    // Logs entry into a public constructor before it delegates.
    private static StartTimeStats logConstructorEntry(String message) {
        Logger.d(message);
        // The returned value is passed only so the call matches a private overload, which never
        // reads it. Placing this call in the this(...) argument list is what lets the log run
        // before delegation.
        return StartTimeStats.getInstance();
    }

    private NativeVideoController(Context context, StartTimeStats startTimeStats) {
        // A null AttributeSet is passed on to the public two-argument constructor. The
        // one-argument measurement is started only after that whole chain returns.
        this(context, (AttributeSet) null);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;)V");
        DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;)V");
    }

    private NativeVideoController(Context context, AttributeSet attrs, StartTimeStats startTimeStats) {
        this(context, attrs, 0);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
        DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;)V");
    }

    private NativeVideoController(Context context, AttributeSet attrs, int defStyle, StartTimeStats startTimeStats) {
        // The only constructor that calls super and builds child views; every other constructor
        // ends here.
        super(context, attrs, defStyle);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V");
        // While the SDK is disabled the controller stays an empty view.
        if (!DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/NativeVideoController;-><init>(Landroid/content/Context;Landroid/util/AttributeSet;I)V")) {
            return;
        }
        // controlsLayout fills the controller and holds both buttons and the progress bar, so
        // swapping buttons touches only this layout.
        controlsLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (null != controlsLayout) {
            addView(controlsLayout, layoutParams);
        }
        controlsLayout.setPadding(OUTER_PADDING_DIP, OUTER_PADDING_DIP, OUTER_PADDING_DIP,
                OUTER_PADDING_DIP);

        if (null != controlsLayout) {
            density = com.inmobi.commons.utils.device.DisplayInfo.getInstance().density;
            // 9 and 11 are the CustomView button types for the two volume states
            volumeOnButton = new CustomView(getContext(), density, 9);
            volumeOffButton = new CustomView(getContext(), density, 11);
            // A horizontal-style bar with the default range of 0 to 100, which
            // performUpdateProgress fills as a percentage. Scaling Y to 0.8 makes it thinner.
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setScaleY(.8f);
            // The on button is attached first, so the default unmuted state is shown before
            // setMediaPlayer can switch it.
            addVolumeOnButton();
            RelativeLayout.LayoutParams progressBarLayout = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            progressBarLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                    RelativeLayout.TRUE);
            float screenDensity = com.inmobi.commons.utils.device.DisplayInfo.getInstance().density;
            // Negative margins pull the bar past the layout edges. -DIMENSION_DIP / 5 is integer
            // -6, so at density 2.0 the top margin is -12 px and the bottom margin is -16 px; at
            // density 1.5 they truncate to -9 and -12.
            progressBarLayout.setMargins(OUTER_PADDING_DIP, (int) (-DIMENSION_DIP / 5 * screenDensity),
                    OUTER_PADDING_DIP, (int) (screenDensity * -8.0F));
            // The cast expects the platform's horizontal progress drawable to be a LayerDrawable.
            // SRC_IN recolours layer 0 white and layer 2 with the fixed colour, keeping each
            // layer's shape.
            LayerDrawable progressDrawable = (LayerDrawable) progressBar.getProgressDrawable();
            if (null != progressDrawable) {
                progressDrawable.getDrawable(0).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                progressDrawable.getDrawable(2).setColorFilter(0xFFFB0006, PorterDuff.Mode.SRC_IN);
            }
            if (null != progressBar)
                controlsLayout.addView(progressBar, progressBarLayout);
        }
        // Created after the views, so every FADE_OUT message finds the progress bar already in
        // place.
        playbackHandler = new PlaybackHandler(this);
    }

    /**
     * Bound to the looper of the thread that creates the controller. It holds the controller only
     * weakly, so queued messages do not keep a discarded view reachable.
     */
    static final class PlaybackHandler extends Handler {
        @NonNull
        private final WeakReference<NativeVideoController> controllerRef;

        PlaybackHandler(@NonNull NativeVideoController controller) {
            controllerRef = new WeakReference<>(controller);
        }

        // Keeps refreshing the progress bar while the controls are shown and the video plays.
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    // If the reference has been cleared, the message is dropped without reposting,
                    // which ends the loop.
                    NativeVideoController controller = controllerRef.get();
                    if (controller != null) {
                        refreshProgress(controller);
                        if (controller.controlsVisible) {
                            // Reposting happens only while controlsVisible is true and the video
                            // plays, so the loop stops on the first tick after a pause or hide.
                            // showControls must be called again to restart it.
                            if (getVideoView(controller).isPlaying()) {
                                msg = obtainMessage(FADE_OUT);
                                sendMessageDelayed(msg, FADE_OUT_DELAY);
                            }
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Static path used by PlaybackHandler. It returns the position from updateProgress, or 0 with
     * no refresh when the SDK is disabled.
     */
    static int refreshProgress(NativeVideoController controller) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->a(Lcom/inmobi/ads/viewsv2/NativeVideoController;)I");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->a(Lcom/inmobi/ads/viewsv2/NativeVideoController;)I");
        int position = controller.updateProgress();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->a(Lcom/inmobi/ads/viewsv2/NativeVideoController;)I");
        return position;
    }

    /**
     * When the SDK is disabled, this returns the object DexBridge.generateEmptyObject builds for
     * NativeVideoView rather than the field.
     */
    static NativeVideoView getVideoView(NativeVideoController controller) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->b(Lcom/inmobi/ads/viewsv2/NativeVideoController;)Lcom/inmobi/ads/viewsv2/NativeVideoView;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return (NativeVideoView) DexBridge.generateEmptyObject("Lcom/inmobi/ads/viewsv2/NativeVideoView;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->b(Lcom/inmobi/ads/viewsv2/NativeVideoController;)Lcom/inmobi/ads/viewsv2/NativeVideoView;");
        NativeVideoView view = controller.videoView;
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->b(Lcom/inmobi/ads/viewsv2/NativeVideoController;)Lcom/inmobi/ads/viewsv2/NativeVideoView;");
        return view;
    }

    /**
     * Entry point for the click listener; the actual toggle is done in performToggleMute.
     */
    static void toggleMute(NativeVideoController controller) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->c(Lcom/inmobi/ads/viewsv2/NativeVideoController;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->c(Lcom/inmobi/ads/viewsv2/NativeVideoController;)V");
        performToggleMute(controller);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->c(Lcom/inmobi/ads/viewsv2/NativeVideoController;)V");
    }

    private static void performToggleMute(NativeVideoController controller) {
        // Removing both buttons before adding one keeps exactly one volume button attached,
        // whichever was shown; removing a view that is not a child leaves the layout unchanged.
        if (controller.videoView != null) {
            // The tag must be null or a NativeAdModel, or the cast throws. Without a
            // model or an ad, only the view, the button and the muted flag change.
            com.inmobi.ads.modelsv2.NativeAdModel model = (com.inmobi.ads.modelsv2.NativeAdModel) controller.videoView.getTag();
            if (controller.muted) {
                controller.videoView.unmute();
                controller.muted = false;
                controller.controlsLayout.removeView(controller.volumeOffButton);
                controller.controlsLayout.removeView(controller.volumeOnButton);
                controller.addVolumeOnButton();
                if (null != model && null != controller.videoAd) {
                    // The ad callback runs after the view state has changed. If it throws, the
                    // error is reported and model.soundOn keeps its old value, while the button and the
                    // muted flag keep the new state.
                    try {
                        controller.videoAd.onVideoUnmuted(model);
                        model.soundOn = true;
                    } catch (Exception ex) {
                        com.inmobi.commons.core.reporting.ErrorReporter.getInstance().report(new com.inmobi.commons.core.events.SdkExceptionReport(ex));
                    }
                }
            } else {
                // The mute branch mirrors the unmute branch: the view and flag change first, and
                // model.soundOn turns false only if onVideoMuted returns normally.
                controller.videoView.mute();
                controller.muted = true;
                controller.controlsLayout.removeView(controller.volumeOnButton);
                controller.controlsLayout.removeView(controller.volumeOffButton);
                controller.addVolumeOffButton();
                if (null != model && null != controller.videoAd) {
                    try {
                        controller.videoAd.onVideoMuted(model);
                        model.soundOn = false;
                    } catch (Exception ex) {
                        com.inmobi.commons.core.reporting.ErrorReporter.getInstance().report(new com.inmobi.commons.core.events.SdkExceptionReport(ex));
                    }
                }
            }
        }
    }

    /**
     * Expects a non-null view whose tag is null or a NativeAdModel, since the tag is read right
     * away.
     */
    public void setMediaPlayer(@NonNull NativeVideoView view) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->setMediaPlayer(Lcom/inmobi/ads/viewsv2/NativeVideoView;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) return;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->setMediaPlayer(Lcom/inmobi/ads/viewsv2/NativeVideoView;)V");
        // Replaces any earlier view. muted is never reset here, so a second call with a sound-on
        // model keeps the previous mute state.
        videoView = view;
        com.inmobi.ads.modelsv2.NativeAdModel model = (com.inmobi.ads.modelsv2.NativeAdModel) videoView.getTag();
        // The controller starts muted, showing the off button, only when the tag's showVolume holds
        // and isSoundOn() is false. Otherwise it keeps the default unmuted state with the on button.
        if (null != model && model.showVolume && !model.isSoundOn()) {
            muted = true;
            controlsLayout.removeView(volumeOffButton);
            controlsLayout.removeView(volumeOnButton);
            addVolumeOffButton();
        }
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->setMediaPlayer(Lcom/inmobi/ads/viewsv2/NativeVideoView;)V");
    }

    /**
     * May stay null; performToggleMute then skips the ad callbacks and the model.soundOn updates.
     */
    public void setVideoAd(com.inmobi.ads.containers.NativeVideoAd videoAd){
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->setVideoAd(Lcom/inmobi/ads/containers/c;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) return;
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->setVideoAd(Lcom/inmobi/ads/containers/c;)V");
        this.videoAd = videoAd;
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->setVideoAd(Lcom/inmobi/ads/containers/c;)V");
    }

    /**
     * Adds volumeOnButton in the bottom-left corner, DIMENSION_DIP times density on each side, so
     * 90 px square at density 3.0. The -1 passed to addRule equals RelativeLayout.TRUE. Callers
     * remove the button first, because adding a view that already has a parent throws
     * IllegalStateException.
     */
    private void addVolumeOnButton() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->c()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeVideoController;->c()V");
        RelativeLayout.LayoutParams volumeRButton = new RelativeLayout.LayoutParams((int)(DIMENSION_DIP*density),
                (int)(DIMENSION_DIP*density));
        volumeRButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        volumeRButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        if (null != volumeOnButton)
            controlsLayout.addView(volumeOnButton, volumeRButton);
        volumeOnButton.setOnClickListener(clickListener);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->c()V");
    }

    /**
     * Uses the same size and placement as addVolumeOnButton, so the two buttons swap in place in
     * the same corner.
     */
    private void addVolumeOffButton() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->d()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeVideoController;->d()V");
        RelativeLayout.LayoutParams videoRButton = new RelativeLayout.LayoutParams((int)(DIMENSION_DIP*density),
                (int)(DIMENSION_DIP*density));
        videoRButton.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        videoRButton.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        if (null != volumeOffButton)
            controlsLayout.addView(volumeOffButton, videoRButton);
        volumeOffButton.setOnClickListener(clickListener);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->d()V");
    }

    public final void showControls() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->a()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeVideoController;->a()V");
        // Only the first call after hiding updates progress and applies the tag's showVolume and
        // showProgress flags to the on button and the progress bar. Every call still posts a
        // refresh message.
        if (!controlsVisible) {
            updateProgress();
            controlsVisible = true;
            // videoView must already be set, because its tag is read here without a null check on
            // the view.
            com.inmobi.ads.modelsv2.NativeAdModel model = (com.inmobi.ads.modelsv2.NativeAdModel) videoView.getTag();
            if (null != model) {
                // Only the on button's visibility follows showVolume; the off button keeps
                // whatever visibility it already has.
                volumeOnButton.setVisibility(model.showVolume ? View.VISIBLE : View.INVISIBLE);
                progressBar.setVisibility(model.showProgress ? View.VISIBLE : View.INVISIBLE);
            }
            setVisibility(View.VISIBLE);
        }
        // Each call queues another FADE_OUT message, so repeated calls during playback run
        // parallel 200 ms refresh chains until hideControls removes all queued ones.
        playbackHandler.sendEmptyMessage(FADE_OUT);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->a()V");
    }

    public final void hideControls() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->b()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeVideoController;->b()V");
        // controlsVisible is cleared even if removeMessages or setVisibility throws
        // IllegalArgumentException; that error is reported, not rethrown. The next showControls
        // then runs its full setup again.
        if (controlsVisible) {
            try {
                // Dropping the queued FADE_OUT messages ends the refresh loop at once instead of
                // on its next tick.
                playbackHandler.removeMessages(FADE_OUT);
                setVisibility(View.GONE);
            } catch (IllegalArgumentException ex) {
                com.inmobi.commons.core.reporting.ErrorReporter.getInstance().report(new com.inmobi.commons.core.events.SdkExceptionReport(ex));
            }
            controlsVisible = false;
        }
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->b()V");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private int updateProgress() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->e()I");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return 0;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeVideoController;->e()I");
        int position = performUpdateProgress();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->e()I");
        return position;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private int performUpdateProgress() {
        // Returns 0 before setMediaPlayer and leaves the bar untouched.
        if (null == videoView) {
            return 0;
        }
        int position = videoView.getCurrentPosition();
        int duration = videoView.getDuration();
        // A zero duration skips the update and avoids division by zero. Otherwise integer math
        // gives a whole percentage: 15000 ms of 60000 sets 25, and 59999 of 60000 sets 99.
        if (null != progressBar && 0 != duration) {
            progressBar.setProgress(position * 100 / duration);
        }
        return position;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public boolean onTrackballEvent(MotionEvent ev) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->onTrackballEvent(Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onTrackballEvent(ev);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->onTrackballEvent(Landroid/view/MotionEvent;)Z");
        // Below API level 15, the event is ignored apart from the measurement.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            if (null != videoView && videoView.isPrepared()) {
                if (controlsVisible) {
                    hideControls();
                } else {
                    showControls();
                }
            }
        }
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->onTrackballEvent(Landroid/view/MotionEvent;)Z");
        // The trackball event is never consumed, so it still reaches other handlers. It toggles
        // the controls only while videoView.isPrepared() holds.
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public boolean dispatchKeyEvent(KeyEvent event) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->dispatchKeyEvent(Landroid/view/KeyEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.dispatchKeyEvent(event);
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->dispatchKeyEvent(Landroid/view/KeyEvent;)Z");
        boolean handled = performDispatchKeyEvent(event);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->dispatchKeyEvent(Landroid/view/KeyEvent;)Z");
        return handled;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private boolean performDispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // uniqueDown is true only for the first press, so key repeats and releases trigger no
        // second action; the media keys below are still consumed on every event.
        boolean uniqueDown = event.getRepeatCount() == 0
                && event.getAction() == KeyEvent.ACTION_DOWN;
        // Below API level 15, every key goes straight to the superclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // Play/pause-style keys flip the playback state and then show the controls, which also
            // queues a progress refresh.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                    || keyCode == KeyEvent.KEYCODE_SPACE) {
                if (uniqueDown) {
                    if (videoView.isPlaying()) {
                        videoView.pause();
                    } else {
                        videoView.start();
                    }
                    showControls();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                if (uniqueDown && !videoView.isPlaying()) {
                    videoView.start();
                    showControls();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                if (uniqueDown && videoView.isPlaying()) {
                    videoView.pause();
                    showControls();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                    || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                    || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                    || keyCode == KeyEvent.KEYCODE_CAMERA) {
                return super.dispatchKeyEvent(event);
            } else {
                // Any other key shows the controls and still goes on to the superclass, which
                // decides whether it is consumed.
                showControls();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->onInitializeAccessibilityEvent(Landroid/view/accessibility/AccessibilityEvent;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onInitializeAccessibilityEvent(event);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->onInitializeAccessibilityEvent(Landroid/view/accessibility/AccessibilityEvent;)V");
        super.onInitializeAccessibilityEvent(event);
        // Set after super, so the event reports this controller's class name instead of the value
        // super filled in.
        event.setClassName(NativeVideoController.class.getName());
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->onInitializeAccessibilityEvent(Landroid/view/accessibility/AccessibilityEvent;)V");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoController;->onInitializeAccessibilityNodeInfo(Landroid/view/accessibility/AccessibilityNodeInfo;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoController;->onInitializeAccessibilityNodeInfo(Landroid/view/accessibility/AccessibilityNodeInfo;)V");
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        // The version check matches the class annotation's minimum level; below it, the node keeps
        // the class name super set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            accessibilityNodeInfo.setClassName(NativeVideoController.class.getName());
        }
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoController;->onInitializeAccessibilityNodeInfo(Landroid/view/accessibility/AccessibilityNodeInfo;)V");
    }
}
