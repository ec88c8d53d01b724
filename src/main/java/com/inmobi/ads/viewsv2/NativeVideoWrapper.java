/*
 * Builds a RelativeLayout that stacks a video view, a poster image, a progress bar and a video
 * controller in that order, and sizes the video to fit the element's container while keeping its
 * aspect ratio. Each public method without the Internal suffix first checks
 * DexBridge.isSDKEnabled. When the SDK is disabled it does nothing or returns a stand-alone
 * placeholder; otherwise it runs the matching Internal method between StartTimeStats start and
 * stop measurements. The ad model is read from the video view's tag, so that tag must be set
 * before updateVideoLayout can change anything.
 */
package com.inmobi.ads.viewsv2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.commons.core.reporting.ErrorReporter;
import com.inmobi.commons.core.events.SdkExceptionReport;
import com.inmobi.ads.modelsv2.NativeAdModel;
import com.safedk.android.SafeDK;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Wrapper view for a video element
 * will contain NativeVideoView for playing the video
 * will contain ImageView for displaying the poster image
 * will contain ProgressBar
 */

public class NativeVideoWrapper extends RelativeLayout {

    private static final String TAG = "NativeVideoWrapper";

    /**
     * Created in the field initializer, which runs right after super(context), so getContext() is
     * already set here.
     */
    @NonNull
    private NativeVideoView videoView = new NativeVideoView(getContext());
    private ImageView poster;
    private ProgressBar progressBar;
    private NativeVideoController videoController;
    private VideoEventListener videoEventListener;

    static {
        // Same enabled check and timing as the other gated entry points, applied to class loading.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;-><clinit>()V");
        }
    }

    private NativeVideoWrapper(Context context, StartTimeStats stats) {
        super(context);
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;-><init>(Landroid/content/Context;)V");
        // When this returns false the constructor stops here, leaving the wrapper with no children
        // and poster, progressBar and videoController null.
        if (!DexBridge.startMeasureIfSDKEnabled("com.inmobi|Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;-><init>(Landroid/content/Context;)V")) {
            return;
        }

        // One params object for the video view and the poster, both filling the wrapper and
        // centered.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);

        if (null != videoView) {
            addView(videoView, layoutParams);
        }


        // The poster is added after the video view, so when made visible it draws on top of the
        // video.
        poster = new ImageView(getContext());
        poster.setScaleType(ImageView.ScaleType.FIT_XY);
        // The poster starts hidden; nothing in this class shows it.
        poster.setVisibility(GONE);

        if (null != poster) {
            addView(poster, layoutParams);
        }

        // The progress bar starts hidden and is centered at its natural size rather than
        // stretched.
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(GONE);
        LayoutParams progressBarParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressBarParams.addRule(CENTER_IN_PARENT);
        if (null != progressBar) {
            addView(progressBar, progressBarParams);
        }

        videoController = new NativeVideoController(getContext());

        // A fresh params object for the controller, which also fills the wrapper and is centered.
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(CENTER_IN_PARENT);

        // The controller is attached to the video view and added last, so it sits above every
        // other child.
        videoView.setMediaController(videoController);

        if (null != videoController) {
            addView(videoController, layoutParams);
        }


    }

    public NativeVideoWrapper(Context context) {
        // logConstruction runs before the private constructor's body, and the stop measurement
        // below runs only after every child has been built.
        this(context, logConstruction());
        StartTimeStats.getInstance().stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;-><init>(Landroid/content/Context;)V");
    }

    // Logs the constructor call before the view is built and hands over the timing stats
    private static StartTimeStats logConstruction() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;-><init>(Landroid/content/Context;)V");
        return StartTimeStats.getInstance();
    }

    static void initStatics() {}


    /**
     * will set the appropriate height and width of the View, based on the initial parameters
     */
    public void updateVideoLayoutInternal() {
        // The ad model comes from the video view's tag; with no tag the layout is left as it is.
        NativeAdModel adElement = (NativeAdModel) videoView.getTag();

        if (null != adElement) {
            LayoutParams layoutParams = null;

            try {
                // Any failure from here on, such as a null asset, an unreadable file or a failed
                // cast, drops to the catch below.
                String filePath = adElement.getAsset().getFilePath();

                MediaMetadataRetriever r = new MediaMetadataRetriever();
                Integer originalWidth;
                Integer originalHeight;
                try {
                    r.setDataSource(filePath);
                    // Integer.valueOf throws if the metadata is missing. The retriever is still
                    // released, and the catch below then falls back to filling the wrapper.
                    originalWidth = Integer.valueOf(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    originalHeight = Integer.valueOf(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } finally {
                    r.release();
                }

                // The container size is the element's style size, converted to pixels for both the
                // ratio and the fitted size.
                Point containerSize = adElement.style.size;

                int containerWidth = NativeViewFactory.toPixels(containerSize.x);
                int containerHeight = NativeViewFactory.toPixels(containerSize.y);

                // Comparing width-to-height ratios decides which side of the container the video
                // fills.
                double containerRatio = (double) containerWidth / (double) containerHeight;
                double assetRatio = (double) originalWidth / (double) originalHeight;


                double width, height;


                // Container wider than the video: fit the height. Example: container 320x180 px
                // and video 640x480 give height 180 and width 180 / 480 * 640 = 240.
                if (containerRatio > assetRatio) {
                    width = (NativeViewFactory.toPixels(containerSize.y) * 1.0 / originalHeight) * originalWidth;
                    height = NativeViewFactory.toPixels(containerSize.y);
                } else {
                    // Otherwise fit the width. Example: container 300x300 px and video 1280x720
                    // give width 300 and height 300 / 1280 * 720 = 168.75, cut to 168 below.
                    width = NativeViewFactory.toPixels(containerSize.x);
                    height = (NativeViewFactory.toPixels(containerSize.x) * 1.0 / originalWidth) * originalHeight;
                }

                // The int casts truncate fractional sizes, so the video can be up to one pixel
                // smaller than the exact fit.
                layoutParams = new LayoutParams((int) width, (int) height);

            } catch (Exception e) {
                // The fallback makes the video fill the whole wrapper and ignores its aspect
                // ratio.
                layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                ErrorReporter.getInstance().report(new SdkExceptionReport(e));
            }

            // Centering applies to both the fitted size and the fallback, so any spare space is
            // split evenly around the video.
            layoutParams.addRule(CENTER_IN_PARENT);

            videoView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Does nothing when the SDK is disabled, so the video keeps its current layout.
     */
    public final void updateVideoLayout() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->a()V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->a()V");
        updateVideoLayoutInternal();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->a()V");
    }

    /**
     * Sets the bitmap only; this method does not change the poster's visibility.
     */
    public void setPosterImageInternal(Bitmap bitmap) {
        poster.setImageBitmap(bitmap);
    }

    public void setPosterImage(@NonNull Bitmap bitmap) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->setPosterImage(Landroid/graphics/Bitmap;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->setPosterImage(Landroid/graphics/Bitmap;)V");
        setPosterImageInternal(bitmap);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->setPosterImage(Landroid/graphics/Bitmap;)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With the SDK disabled the wrapper measures as 0 by 0 and takes no space, without
        // measuring its children.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            setMeasuredDimension(0, 0);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    @NonNull
    public NativeVideoView getVideoViewInternal() {
        return videoView;
    }

    @NonNull
    public NativeVideoView getVideoView() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getVideoView()Lcom/inmobi/ads/viewsv2/NativeVideoView;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // With the SDK disabled the caller gets an object built by
            // DexBridge.generateEmptyObject, not this wrapper's video view.
            return (NativeVideoView) DexBridge.generateEmptyObject("Lcom/inmobi/ads/viewsv2/NativeVideoView;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getVideoView()Lcom/inmobi/ads/viewsv2/NativeVideoView;");
        NativeVideoView view = getVideoViewInternal();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getVideoView()Lcom/inmobi/ads/viewsv2/NativeVideoView;");
        return view;
    }

    @NonNull
    public ImageView getPosterInternal() {
        return poster;
    }

    @NonNull
    public ImageView getPoster() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getPoster()Landroid/widget/ImageView;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // This ImageView is new and not attached to this wrapper, so changes to it do not
            // reach the poster shown here.
            return new ImageView(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getPoster()Landroid/widget/ImageView;");
        ImageView view = getPosterInternal();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getPoster()Landroid/widget/ImageView;");
        return view;
    }

    @NonNull
    public ProgressBar getProgressBarInternal() {
        return progressBar;
    }

    @NonNull
    public ProgressBar getProgressBar() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getProgressBar()Landroid/widget/ProgressBar;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // This ProgressBar is new and not attached to this wrapper, so showing it does not
            // show the wrapper's progress bar.
            return new ProgressBar(SafeDK.getInstance().getApplicationContext());
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getProgressBar()Landroid/widget/ProgressBar;");
        ProgressBar bar = getProgressBarInternal();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getProgressBar()Landroid/widget/ProgressBar;");
        return bar;
    }

    public NativeVideoController getVideoControllerInternal() {
        return videoController;
    }

    public NativeVideoController getVideoController() {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getVideoController()Lcom/inmobi/ads/viewsv2/NativeVideoController;");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            // With the SDK disabled the caller gets a DexBridge-generated object rather than the
            // controller attached to the video view.
            return (NativeVideoController) DexBridge.generateEmptyObject("Lcom/inmobi/ads/viewsv2/NativeVideoController;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getVideoController()Lcom/inmobi/ads/viewsv2/NativeVideoController;");
        NativeVideoController controller = getVideoControllerInternal();
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->getVideoController()Lcom/inmobi/ads/viewsv2/NativeVideoController;");
        return controller;
    }

    /**
     * Stores the listener here and also passes it to the video view.
     */
    public void setVideoEventListenerInternal(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
        videoView.setVideoEventListener(videoEventListener);
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        // When the SDK is disabled the listener is neither stored nor passed to the video view.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->setVideoEventListener(Lcom/inmobi/ads/viewsv2/k;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi",
                "Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->setVideoEventListener(Lcom/inmobi/ads/viewsv2/k;)V");
        setVideoEventListenerInternal(videoEventListener);
        instance.stopMeasure("Lcom/inmobi/ads/viewsv2/NativeVideoWrapper;->setVideoEventListener(Lcom/inmobi/ads/viewsv2/k;)V");
    }
}
