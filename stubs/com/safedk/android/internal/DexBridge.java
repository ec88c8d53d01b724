package com.safedk.android.internal;

import com.safedk.android.analytics.StartTimeStats;

/**
 * Stand-in for the SafeDK monitoring tool's bridge (outside code). Every monitored SDK counts as
 * enabled, so the instrumented code always takes its working branch.
 */
public final class DexBridge {
    private DexBridge() {
    }

    public static boolean isSDKEnabled(String sdkPackage) {
        // Fixed at true here, whereas SafeDK can report a monitored SDK as disabled.
        return true;
    }

    /**
     * Takes "package|method" and starts timing the method when its SDK is enabled.
     */
    public static boolean startMeasureIfSDKEnabled(String packageAndMethod) {
        int split = packageAndMethod.indexOf('|');
        String sdkPackage = split < 0 ? packageAndMethod : packageAndMethod.substring(0, split);
        if (!isSDKEnabled(sdkPackage)) {
            return false;
        }
        StartTimeStats.getInstance().startMeasure(sdkPackage, packageAndMethod.substring(split + 1));
        return true;
    }

    /**
     * An empty value of the type named by a JVM descriptor such as "Ljava/lang/String;": "" for a
     * string, a new instance where the type has a no-argument constructor, otherwise null.
     */
    public static Object generateEmptyObject(String descriptor) {
        if ("Ljava/lang/String;".equals(descriptor)) {
            return "";
        }
        try {
            String name = descriptor.substring(1, descriptor.length() - 1).replace('/', '.');
            return Class.forName(name).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            return null;
        }
    }
}
