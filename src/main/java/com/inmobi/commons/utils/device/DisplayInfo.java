/*
 * Reads the display density from the system-wide resources each time getInstance is called, so no
 * value is cached between calls.
 */
package com.inmobi.commons.utils.device;

import android.content.res.Resources;

/**
 * The screen's density, in pixels per dp.
 */
public final class DisplayInfo {
    public final float density;

    private DisplayInfo(float density) {
        this.density = density;
    }

    public static DisplayInfo getInstance() {
        return new DisplayInfo(Resources.getSystem().getDisplayMetrics().density);
    }
}
