/*
 * Immutable pair of start and end times, each wrapped in a TimeValue of whole seconds.
 * NativeAd.parse creates one only when a style gives an end.
 */
package com.inmobi.ads.modelsv2;

/**
 * When an element's animation starts and ends, in seconds.
 */
public class TimeSpan {
    /** A time in seconds. */
    public static final class TimeValue {
        private final long value;

        public TimeValue(long value) {
            this.value = value;
        }

        public long getValue() {
            return value;
        }
    }

    public final TimeValue start;
    public final TimeValue end;

    public TimeSpan(TimeValue start, TimeValue end) {
        this.start = start;
        this.end = end;
    }
}
