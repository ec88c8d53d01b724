package com.inmobi.ads.modelsv2;

/**
 * When an element's animation starts and ends.
 */
public class TimeSpan {
    /** A time in milliseconds. */
    public static final class TimeValue {
        public final long millis;

        public TimeValue(long millis) {
            this.millis = millis;
        }
    }

    public final TimeValue start;
    public final TimeValue end;

    public TimeSpan(TimeValue start, TimeValue end) {
        this.start = start;
        this.end = end;
    }
}
