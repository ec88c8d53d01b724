/*
 * Has a private constructor and no members, so it cannot be instantiated and serves only as a
 * type.
 */
package com.inmobi.ads;

/**
 * The public interstitial ad; its name tags the interstitial's log lines.
 */
public final class InMobiInterstitial {
    private InMobiInterstitial() {
    }
}
