/*
 * Immutable pair of id and tracking limit; the package-private constructor leaves creating it to
 * the uid package.
 */
package com.inmobi.commons.utils.uid;

/**
 * The device's advertising id and whether the user limits ad tracking (null when unknown).
 */
public final class AdvertisingIdInfo {
    public final String advertisingId;
    public final Boolean limitAdTracking;

    AdvertisingIdInfo(String advertisingId, Boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }
}
