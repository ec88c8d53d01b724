package com.iab.omid.library.inmobi.adsession;

/** Stand-in for the Open Measurement library (outside code): the integration partner, by name and version. */
public final class e {
    public final String name;
    public final String version;

    private e(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public static e a(String name, String version) {
        if (name == null || name.isEmpty() || version == null || version.isEmpty()) {
            throw new IllegalArgumentException("Partner name and version are required");
        }
        return new e(name, version);
    }
}
