/*
 * Immutable style record for one native-ad element. It holds start and end boxes as Points, string
 * style attributes and an optional TimeSpan. NativeAd.parse builds these and passes the start box
 * again as the end box when no final values are given.
 */
package com.inmobi.ads.modelsv2;

import android.graphics.Point;

/**
 * An element's style: its position and size (in dp) before and after its animation, its content
 * mode, border and colours, and the time span of its animation.
 */
public class ElementStyle {
    public final Point position;
    /**
     * Point.x holds the width and Point.y the height, and the same layout applies to finalSize.
     */
    public final Point size;
    public final Point finalPosition;
    public final Point finalSize;
    protected final String contentMode;
    protected final String borderStyle;
    protected final String borderColor;
    protected final String backgroundColor;
    private final TimeSpan timeSpan;

    /** A default style: at 0,0, of no size, with no border and a transparent background. */
    public ElementStyle() {
        // Colours use the #AARRGGBB form, so the border is opaque black and the background's 00
        // alpha makes it fully transparent. The null time span means the element has no animation.
        this(0, 0, 0, 0, 0, 0, 0, 0, "fill", "none", "#ff000000", "#00000000", null);
    }

    public ElementStyle(int x, int y, int width, int height, int finalX, int finalY, int finalWidth, int finalHeight,
            String contentMode, String borderStyle, String borderColor, String backgroundColor, TimeSpan timeSpan) {
        this.position = new Point(x, y);
        this.size = new Point(width, height);
        this.finalPosition = new Point(finalX, finalY);
        this.finalSize = new Point(finalWidth, finalHeight);
        this.contentMode = contentMode;
        this.borderStyle = borderStyle;
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        // May be null, in which case getTimeSpan returns null.
        this.timeSpan = timeSpan;
    }

    public TimeSpan getTimeSpan() {
        return timeSpan;
    }

    /** The background colour. */
    public String getBackgroundColor() {
        return backgroundColor;
    }
}
