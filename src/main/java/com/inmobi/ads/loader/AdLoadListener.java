/*
 * Callback that reports the loaded AdContent together with a flag telling whether loading
 * succeeded.
 */
package com.inmobi.ads.loader;

import com.inmobi.ads.core.AdContent;

/**
 * Told when an ad's content has loaded, or failed to.
 */
public interface AdLoadListener {
    void onAdLoadComplete(AdContent content, boolean success);
}
