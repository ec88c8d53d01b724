/*
 * Draws one of several small icons on a canvas, chosen by an integer mode and sized by a scale
 * factor. The public constructors, onDraw and setSwitchInt are wrapped in SafeDK logging and
 * timing that first check whether the InMobi SDK is enabled, then delegate to the Internal methods
 * that do the work. onDraw routes to onDrawInternal, whose switch picks the shape. Some cases
 * first call drawCircle or drawArrow, which write the shared center, radius, offsetX and offsetY
 * fields and leave path and paint set up for the case to reuse. When the SDK is disabled, the view
 * measures as zero and draws nothing of its own.
 */
package com.inmobi.ads.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * View that draws a vector icon selected by its switch value.
 */
public class CustomView extends View {
    private static final String TAG = CustomView.class.getSimpleName();
    /**
     * Selects the icon in onDrawInternal; 10, negative values and values above 12 have no case and
     * draw nothing.
     */
    private int mode;
    /**
     * Reused across draws; most cases reset it before adding segments, but modes 9 and 11 build on
     * the arrow that drawArrowInternal left in it.
     */
    private Path path;
    private Paint paint;
    private RectF arcBounds;
    /**
     * Multiplier applied to every design-unit coordinate and size below; a scale of 2 doubles each
     * icon.
     */
    private float scale;
    /**
     * radius, center, offsetX and offsetY are scratch values shared between drawing steps.
     * drawCircleInternal and drawArrowInternal set them and the calling case reads them
     * afterwards, so the helper must run first.
     */
    private float radius;
    private float center;
    private float offsetX;
    private float offsetY;
    /**
     * Side length in design units of the view-centered icons in modes 2 through 6; set to 15 in
     * the constructor.
     */
    private int extent;

    static {
        // Runs initStatics, which does nothing, under SafeDK timing only when the InMobi SDK is
        // enabled; the log line is written either way.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;-><clinit>()V");
        if (DexBridge.isSDKEnabled("com.inmobi")) {
            StartTimeStats instance = StartTimeStats.getInstance();
            instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/rendering/CustomView;-><clinit>()V");
            initStatics();
            instance.stopMeasure("Lcom/inmobi/ads/rendering/CustomView;-><clinit>()V");
        }
    }

    private CustomView(Context context) {
        // Java requires this(...) as the first statement, so the trace is logged inside the
        // argument expression through a static helper. The chain then continues to the timing
        // constructor and finally to the one that calls super.
        this(context, traceConstructor("inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;-><init>(Landroid/content/Context;)V"));
    }

    private CustomView(Context context, StartTimeStats stats) {
        this(context, startConstructorMeasure(
                "inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;-><init>(Landroid/content/Context;)V",
                "com.inmobi|Lcom/inmobi/ads/rendering/CustomView;-><init>(Landroid/content/Context;)V"));
        // Runs after the whole chain below has built the view, so the measured span covers
        // construction.
        stats.stopMeasure("Lcom/inmobi/ads/rendering/CustomView;-><init>(Landroid/content/Context;)V");
    }

    private CustomView(Context context, boolean sdkEnabled) {
        // the view is built the same way whether or not timing started
        super(context);
    }

    /**
     * Public entry point: scale sizes the drawing and mode picks the icon. It goes through the
     * same log, start timing, build, stop timing sequence as the single-argument chain.
     */
    public CustomView(Context context, float scale, int mode) {
        this(context, scale, mode, traceConstructor("inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;-><init>(Landroid/content/Context;FI)V"));
    }

    private CustomView(Context context, float scale, int mode, StartTimeStats stats) {
        this(context, scale, mode, startConstructorMeasure(
                "inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;-><init>(Landroid/content/Context;FI)V",
                "com.inmobi|Lcom/inmobi/ads/rendering/CustomView;-><init>(Landroid/content/Context;FI)V"));
        stats.stopMeasure("Lcom/inmobi/ads/rendering/CustomView;-><init>(Landroid/content/Context;FI)V");
    }

    private CustomView(Context context, float scale, int mode, boolean sdkEnabled) {
        // Delegating to the Context constructor runs that constructor's own trace and timing
        // chain, so one construction logs and measures both signatures.
        this(context);
        // drawing state is only set up while the InMobi SDK is enabled
        if (!sdkEnabled) {
            return;
        }
        this.mode = mode;
        this.scale = scale;
        extent = 15;
        // Created with anti-aliasing, but onDrawInternal resets the paint each frame, which clears
        // that flag, so each case sets it again.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcBounds = new RectF();
        path = new Path();
    }

    /**
     * Logs the SafeDK execution trace of a constructor and returns the shared timing stats.
     */
    private static StartTimeStats traceConstructor(String message) {
        Logger.d(message);
        return StartTimeStats.getInstance();
    }

    /**
     * Logs the SafeDK execution trace and starts timing if the InMobi SDK is enabled.
     */
    private static boolean startConstructorMeasure(String message, String measureKey) {
        Logger.d(message);
        // The returned flag is passed on as sdkEnabled and decides whether the drawing state is
        // set up.
        return DexBridge.startMeasureIfSDKEnabled(measureKey);
    }

    static void initStatics() {}

    /**
     * Draws the icon for the current mode. Some cases place it from the top-left in fixed design
     * units, such as 50 * scale / 2 as the center. Modes 2 to 6 center on the view using
     * getWidth() / 2 and getHeight() / 2, which are integer divisions, so a 61-pixel-wide view
     * centers at 30.
     */
    protected void onDrawInternal(Canvas canvas) {
        super.onDraw(canvas);
        // Clears color, style, stroke width and flags left by the previous frame or mode, so each
        // case starts from defaults.
        paint.reset();
        float top;
        float bottom;
        float left;
        float right;
        switch (mode) {
            case 0:
                // Worked example with scale 2: radius30 = 50, radius20 = 30 and radius10 = 10, so
                // top = 40 and bottom = 60. A black disc of radius 30 at (50, 50) gets a white
                // outline and a white X from (40, 40) to (60, 60) and from (40, 60) to (60, 40).
                float radius30 = 50 * scale / 2;
                float radius20 = 30 * scale / 2;
                float radius10 = radius20 / 3;
                top = radius30 - radius10;
                bottom = radius30 + radius10;
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(radius30, radius30, radius20, paint);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(top, top, bottom, bottom, paint);
                canvas.drawLine(top, bottom, bottom, top, paint);
                canvas.drawCircle(radius30, radius30, radius20, paint);
                break;
            case 1:
                radius30 = 50 * scale / 2;
                paint.setAntiAlias(true);
                // The color is fully transparent, so this mode draws a circle of radius 25 * scale
                // that leaves the canvas visually unchanged.
                paint.setColor(Color.TRANSPARENT);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(radius30, radius30, radius30, paint);
                break;
            case 2:
                paint.setAntiAlias(true);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(5);
                paint.setStyle(Paint.Style.STROKE);
                // The four locals are passed as startX, startY, stopX, stopY. With a 100 by 100
                // view, extent 15 and scale 2, the half-size is 15, giving a white X from (35, 35)
                // to (65, 65) and from (35, 65) to (65, 35).
                top = getWidth() / 2 - (extent * scale) / 2;
                bottom = getHeight() / 2 - (extent * scale) / 2;
                left = getWidth() / 2 + (extent * scale) / 2;
                right = getHeight() / 2 + (extent * scale) / 2;
                canvas.drawLine(top, bottom, left, right, paint);
                top = getWidth() / 2 - (extent * scale) / 2;
                bottom = getHeight() / 2 + (extent * scale) / 2;
                left = getWidth() / 2 + (extent * scale) / 2;
                right = getHeight() / 2 - (extent * scale) / 2;
                canvas.drawLine(top, bottom, left, right, paint);
                break;
            case 3:
                radius30 = 50 * scale / 2;
                radius20 = 30 * scale / 2;
                path.reset();
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawCircle(radius30, radius30, radius20, paint);
                paint.setColor(Color.WHITE);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(radius30, radius30, radius20, paint);
                // The arc box is a square of side extent * scale centered on the view. The arc
                // sweeps 270 degrees clockwise from the 3 o'clock point, leaving the top-right
                // quarter open.
                arcBounds.set(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2 - (extent * scale) / 2,
                        getWidth() / 2 + (extent * scale) / 2, getHeight() / 2 + (extent * scale) / 2);
                canvas.drawArc(arcBounds, 0, 270, false, paint);
                // arrow head at the arc's start point
                path.setFillType(Path.FillType.EVEN_ODD);
                // The triangle's apex is 2 * scale above the arc's right end and its base lies on
                // the horizontal center line, 4 * scale wide. It is filled and stroked with the
                // paint, which is still white.
                path.moveTo(getWidth() / 2 + (extent * scale) / 2, getHeight() / 2 - 2 * scale);
                path.lineTo(getWidth() / 2 + (extent * scale) / 2 - 2 * scale, getHeight() / 2);
                path.lineTo(getWidth() / 2 + (extent * scale) / 2 + 2 * scale, getHeight() / 2);
                path.lineTo(getWidth() / 2 + (extent * scale) / 2, getHeight() / 2 - 2 * scale);
                path.close();
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(path, paint);
                break;
            case 4:
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                // A triangle with its point at the left middle and its flat side on the right,
                // inside a square of side extent * scale centered on the view.
                path.moveTo(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2);
                path.lineTo(getWidth() / 2 + (extent * scale) / 2, getHeight() / 2 - (extent * scale) / 2);
                path.lineTo(getWidth() / 2 + (extent * scale) / 2, getHeight() / 2 + (extent * scale) / 2);
                path.lineTo(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2);
                path.close();
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(path, paint);
                break;
            case 5:
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                // Mirror of mode 4: the flat side is on the left and the point is at the right
                // middle.
                path.moveTo(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2 - (extent * scale) / 2);
                path.lineTo(getWidth() / 2 + (extent * scale) / 2, getHeight() / 2);
                path.lineTo(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2 + (extent * scale) / 2);
                path.lineTo(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2 - (extent * scale) / 2);
                path.close();
                paint.setAntiAlias(true);
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(path, paint);
                break;
            case 6:
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                // Same triangle as mode 5, drawn in dark gray instead of black.
                path.moveTo(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2 - (extent * scale) / 2);
                path.lineTo(getWidth() / 2 + (extent * scale) / 2, getHeight() / 2);
                path.lineTo(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2 + (extent * scale) / 2);
                path.lineTo(getWidth() / 2 - (extent * scale) / 2, getHeight() / 2 - (extent * scale) / 2);
                path.close();
                paint.setAntiAlias(true);
                paint.setColor(Color.DKGRAY);
                paint.setStrokeWidth(3);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawPath(path, paint);
                break;
            case 7:
                // drawCircle sets radius = 25 * scale and center = 30 * scale and leaves the paint
                // white. With scale 2, both offsets are about 16.7, so the filled triangle points
                // right, spanning x from about 43.3 to 76.7 around (60, 60).
                drawCircle(canvas);
                offsetX = radius / 3;
                offsetY = radius / 3;
                paint.setStyle(Paint.Style.FILL);
                path.reset();
                path.moveTo(center + offsetX, center + 0);
                path.lineTo(center - offsetX, center - offsetY);
                path.lineTo(center - offsetX, center + offsetY);
                path.lineTo(center + offsetX, center + 0);
                canvas.drawPath(path, paint);
                break;
            case 8:
                drawCircle(canvas);
                // The paint still has the STROKE style and width 7 from drawCircleInternal. With
                // scale 2, offsetX = 12.5 and offsetY is about 16.7, giving vertical bars at x
                // 47.5 and 72.5 running from y about 43.3 to 76.7.
                offsetX = radius / 4;
                offsetY = radius / 3;
                canvas.drawLine(center - offsetX, center -
                        offsetY, center - offsetX, center + offsetY, paint);
                canvas.drawLine(center + offsetX, center -
                        offsetY, center + offsetX, center + offsetY, paint);
                break;
            case 9:
                // drawArrow leaves center = 10 * scale, offsetY = 5 * scale and the arrow in path;
                // the ovals below depend on those values.
                drawArrow(canvas);
                // RectF takes left, top, right and bottom in that order, so right1 and top1 fill
                // the top and right slots. With scale 1 the boxes are (0, 3, 24, 17) and (0, 1,
                // 28, 19). Each arc covers 45 degrees on either side of the 3 o'clock point,
                // giving two nested curves to the right of the arrow.
                float left1 = center - 10 * scale;
                float right1 = center - offsetY - 2 * scale;
                float top1 = center + 14.0f * scale;
                float bottom1 = center + offsetY + 2 * scale;
                RectF oval1 = new RectF(left1, right1, top1, bottom1);

                float left2 = center - 10 * scale;
                float right2 = center - offsetY - 4 * scale;
                float top2 = center + 18.0f * scale;
                float bottom2 = center + offsetY + 4 * scale;
                RectF oval2 = new RectF(left2, right2, top2, bottom2);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(4);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(oval1, -45, 90, false, paint);
                canvas.drawArc(oval2, -45, 90, false, paint);
                // path still holds the shape from drawArrowInternal, so this strokes its outline
                // in white.
                canvas.drawPath(path, paint);
                canvas.drawPath(path, paint);
                break;
            case 11:
                drawArrow(canvas);
                paint.setColor(Color.WHITE);
                paint.setStrokeWidth(4);
                paint.setStyle(Paint.Style.STROKE);
                // path is not reset, so these two strokes are appended to the arrow and the single
                // drawPath outlines both. With scale 1, center is 10 and offsetY is 5, so the X
                // spans x 20 to 28 and y 5 to 15.
                path.moveTo(center + 10.0f * scale, center - offsetY);
                path.lineTo(center + 18.0f * scale, center + offsetY);

                path.moveTo(center + 18.0f * scale, center - offsetY);
                path.lineTo(center + 10.0f * scale, center + offsetY);
                canvas.drawPath(path, paint);
                break;
            case 12:
                // Draws four L-shaped corners around its own center of 25 * scale. Each corner
                // sits 3 * scale diagonally from the center, with legs 5 * scale long pointing
                // away from it. With scale 2 the center is 50, and the top-left corner is at (44,
                // 44) with legs to (44, 34) and (34, 44).
                center = 50 * scale / 2;
                offsetX = 3 * scale;
                offsetY = 3 * scale;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.WHITE);
                path.reset();
                path.moveTo(center - offsetX, center - offsetY - 5 * scale);
                path.lineTo(center - offsetX, center - offsetY);
                path.lineTo(center - offsetX - 5 * scale, center - offsetY);
                path.moveTo(center + offsetX, center - offsetY - 5 * scale);
                path.lineTo(center + offsetX, center - offsetY);
                path.lineTo(center + offsetX + 5 * scale, center - offsetY);
                path.moveTo(center - offsetX, center + offsetY + 5 * scale);
                path.lineTo(center - offsetX, center + offsetY);
                path.lineTo(center - offsetX - 5 * scale, center + offsetY);
                path.moveTo(center + offsetX, center + offsetY + 5 * scale);
                path.lineTo(center + offsetX, center + offsetY);
                path.lineTo(center + offsetX + 5 * scale, center + offsetY);
                canvas.drawPath(path, paint);
                break;
            default:
                break;
        }
    }

    /**
     * Builds and fills a white outline: a square body from center - 5 * scale to center, widening
     * to a flared end at center + 6 * scale that reaches 9 * scale above and below the center
     * line. With scale 1 the points are (5, 5), (10, 5), (16, 1), (16, 19), (10, 15) and (5, 15).
     * Modes 9 and 11 read the center, offsetY and path it leaves behind.
     */
    private void drawArrowInternal(Canvas canvas) {
        center = 30 * scale / 2 - 5 * scale;
        offsetX = 5 * scale;
        offsetY = 5 * scale;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        paint.setAntiAlias(true);
        path.reset();
        path.moveTo(center - offsetX, center - offsetY);
        path.lineTo(center, center - offsetY);
        path.lineTo(center + 6 * scale, center - offsetY - 4 * scale);
        path.lineTo(center + 6 * scale, center + offsetY + 4 * scale);
        path.lineTo(center, center + offsetY);
        path.lineTo(center - offsetX, center + offsetY);
        path.lineTo(center - offsetX, center - offsetY);
        canvas.drawPath(path, paint);
    }

    /**
     * Sets the shared radius and center before drawing, so the calling case can place its contents
     * inside the ring. Stroke width 7 and the STROKE style stay on the paint for the caller.
     */
    private void drawCircleInternal(Canvas canvas) {
        radius = 25 * scale;
        center = 30 * scale;
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(7);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, paint);
    }

    /**
     * Changes only the mode; no redraw is requested here, so the new icon appears on the next
     * onDraw.
     */
    public void setSwitchIntInternal(int switchInt) {
        mode = switchInt;
    }

    private void drawArrow(Canvas canvas) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;->a(Landroid/graphics/Canvas;)V");
        // When the SDK is disabled, this returns without drawing or updating center and offsets,
        // and the calling case continues with whatever values those fields already held.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/rendering/CustomView;->a(Landroid/graphics/Canvas;)V");
        drawArrowInternal(canvas);
        instance.stopMeasure("Lcom/inmobi/ads/rendering/CustomView;->a(Landroid/graphics/Canvas;)V");
    }

    /**
     * Uses the same guard and timing pattern as drawArrow, around drawCircleInternal.
     */
    private void drawCircle(Canvas canvas) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;->b(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/rendering/CustomView;->b(Landroid/graphics/Canvas;)V");
        drawCircleInternal(canvas);
        instance.stopMeasure("Lcom/inmobi/ads/rendering/CustomView;->b(Landroid/graphics/Canvas;)V");
    }

    // SafeDK instrumentation: the icon is drawn and timed only while the InMobi SDK is enabled
    @Override
    protected void onDraw(Canvas canvas) {
        // The log line is written on every frame, before the enabled check.
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;->onDraw(Landroid/graphics/Canvas;)V");
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            super.onDraw(canvas);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/rendering/CustomView;->onDraw(Landroid/graphics/Canvas;)V");
        onDrawInternal(canvas);
        instance.stopMeasure("Lcom/inmobi/ads/rendering/CustomView;->onDraw(Landroid/graphics/Canvas;)V");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures as zero by zero while the SDK is disabled, so the view takes no layout space;
        // otherwise standard View measuring applies.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setSwitchInt(int switchInt) {
        Logger.d("inMobi|SafeDK: Execution> Lcom/inmobi/ads/rendering/CustomView;->setSwitchInt(I)V");
        // Ignored entirely when the SDK is disabled, so the mode keeps its previous value.
        if (!DexBridge.isSDKEnabled("com.inmobi")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.inmobi", "Lcom/inmobi/ads/rendering/CustomView;->setSwitchInt(I)V");
        setSwitchIntInternal(switchInt);
        instance.stopMeasure("Lcom/inmobi/ads/rendering/CustomView;->setSwitchInt(I)V");
    }
}
