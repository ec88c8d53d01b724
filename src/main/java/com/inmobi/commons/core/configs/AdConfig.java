/*
 * Nested defaults for ad behaviour. Each group is created with the object, so none of the nested
 * configs is null unless it is reassigned.
 */
package com.inmobi.commons.core.configs;

/**
 * Ad settings: how VAST media files are chosen, and how viewability is measured.
 */
public class AdConfig {
    public VastVideoConfig vastVideoConfig = new VastVideoConfig();
    public ViewabilityConfig viewabilityConfig = new ViewabilityConfig();

    /** Viewability measurement settings. */
    public static class ViewabilityConfig {
        public OmidConfig omidConfig = new OmidConfig();
    }

    /**
     * The measurement library's partner name, and where and how often its script is fetched:
     * the script's URL (none by default), tries, milliseconds between tries, and seconds a
     * stored script stays fresh.
     */
    public static class OmidConfig {
        public String partnerName = "Inmobi";
        public String url;
        public int maxRetries = 3;
        /**
         * One second between tries.
         */
        public int retryInterval = 1000;
        /**
         * 86400 seconds is 24 hours.
         */
        public long refreshInterval = 86400;
    }

    /**
     * Media file sizes in bytes: the optimal one and the largest accepted.
     */
    public static class VastVideoConfig {
        /**
         * 3 times 1048576 bytes is 3 MiB; the maximum is 30 MiB.
         */
        public long optimalSize = 3 * 1048576L;
        public long maxSize = 30 * 1048576L;
        public HeaderFetchConfig headerFetchConfig = new HeaderFetchConfig();
    }

    /**
     * Whether media files' sizes may be asked of their hosts, and how long that may take in ms.
     */
    public static class HeaderFetchConfig {
        public boolean disabled = false;
        /**
         * Two seconds.
         */
        public int timeout = 2000;
    }
}
