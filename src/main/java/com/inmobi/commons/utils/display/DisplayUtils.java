/*
 * Converts dp to pixels with the current density: 10 dp at density 2.75 is 27.5, which rounds to
 * 28.
 */
package com.inmobi.commons.utils.display;

import com.inmobi.commons.utils.device.DisplayInfo;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Density-independent pixels in pixels of this screen, rounded. */
    public static int toPixels(int dp) {
        return Math.round(dp * DisplayInfo.getInstance().density);
    }
}
