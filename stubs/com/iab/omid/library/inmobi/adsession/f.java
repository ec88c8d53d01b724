package com.iab.omid.library.inmobi.adsession;

/** Stand-in for the Open Measurement library (outside code): a verification script resource: its vendor, script URL and parameters. */
public final class f {
    public final String vendorKey;
    public final String resourceUrl;
    public final String verificationParameters;

    /**
     * Unlike the library, accepts an empty vendor key.
     */
    public f(String vendorKey, String resourceUrl, String verificationParameters) {
        this.vendorKey = vendorKey;
        this.resourceUrl = resourceUrl;
        this.verificationParameters = verificationParameters;
    }
}
