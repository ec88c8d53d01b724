/*
 * Single-method hook that NativeCarouselContainer calls when it leaves the window.
 */
package com.inmobi.ads.viewsv2;

/**
 * Lets a scrollable container tear down what feeds its pages.
 */
public interface AdPagerCallback {
    void destroy();
}
