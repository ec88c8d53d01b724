/*
 * Single setting for the visibility tracker: 100 ms between checks by default.
 */
package com.inmobi.commons.core.configs.tracking;

/**
 * How often tracked views are checked, in milliseconds.
 */
public class PollConfig {
    public int pollInterval = 100;
}
