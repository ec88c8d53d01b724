/*
 * Immutable pair holding one companion ad's width and height, both fixed at construction.
 */
package com.inmobi.ads.loader;

/**
 * A VAST companion ad, by its size in dp.
 */
public final class CompanionAd {
    public final int width;
    public final int height;

    public CompanionAd(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
