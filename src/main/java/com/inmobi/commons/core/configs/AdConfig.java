package com.inmobi.commons.core.configs;

/**
 * Ad settings: how VAST media files are chosen.
 */
public class AdConfig {
    public VastVideoConfig vastVideoConfig = new VastVideoConfig();

    /**
     * Media file sizes in bytes: the optimal one and the largest accepted.
     */
    public static class VastVideoConfig {
        public long optimalSize = 3 * 1048576L;
        public long maxSize = 30 * 1048576L;
        public HeaderFetchConfig headerFetchConfig = new HeaderFetchConfig();
    }

    /**
     * Whether media files' sizes may be asked of their hosts, and how long that may take in ms.
     */
    public static class HeaderFetchConfig {
        public boolean disabled = false;
        public int timeout = 2000;
    }
}
