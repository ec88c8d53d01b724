/*
 * Saves one ad's id, JSON and markup through AdDao.store, turning its success flag into a count.
 */
package com.inmobi.ads.core;

/**
 * Stores ads by id in the ads' store (AdDao), replacing an ad stored under the same id.
 */
public final class AdUpdater {
    private AdUpdater() {
    }

    /** The number of ads stored: 1, or 0 when the store refused it. */
    public static int update(AdContent ad) {
        return AdDao.store(ad.id, ad.json.toString(), ad.getData()) ? 1 : 0;
    }
}
