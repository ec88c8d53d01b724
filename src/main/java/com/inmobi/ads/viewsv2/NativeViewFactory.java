package com.inmobi.ads.viewsv2;

import com.inmobi.commons.utils.display.DisplayUtils;

/**
 * Builds the views of a native ad's elements.
 */
public final class NativeViewFactory {
    private NativeViewFactory() {
    }

    /** Density-independent pixels in pixels of this screen. */
    public static int toPixels(int dp) {
        return DisplayUtils.toPixels(dp);
    }
}
