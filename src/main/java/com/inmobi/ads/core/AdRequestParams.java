/*
 * Plain mutable holder of an app's load parameters; immediate is false and the others 0 or null
 * until set.
 */
package com.inmobi.ads.core;

import java.util.Map;

/**
 * What an app asks an ad unit to load: the placement, extras, the ad unit id as request tag, and
 * whether the ad shows as soon as it is loaded.
 */
public class AdRequestParams {
    public long placement;
    public Map<String, String> extras;
    public String adUnitId;
    public boolean immediate;
}
