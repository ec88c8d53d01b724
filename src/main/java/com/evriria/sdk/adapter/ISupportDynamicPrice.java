package com.evriria.sdk.adapter;

/**
 * Marks a partner adapter whose ads bid a dynamic price in the unified auction.
 */
public interface ISupportDynamicPrice {
}
