/*
 * Immutable request of one ad unit, built by setting the Builder's public fields and calling
 * build(). The ad type and source are fixed when the Builder is made.
 */
package com.inmobi.ads.core;

import com.inmobi.ads.InMobiAdRequest.MonetizationContext;

import java.util.Map;

/**
 * One unit's ad request: ad type, source, placement (and its mapped placement id), extras, ad unit
 * id, content key and monetization context.
 */
public final class AdRequest {
    public final String adType;
    public final String source;
    public final long placement;
    public final long placementId;
    public final Map<String, String> extras;
    public final String adUnitId;
    public final String contentKey;
    public final MonetizationContext monetizationContext;

    /**
     * Fields left unset stay 0 or null in the built request; one builder can build several
     * requests.
     */
    public static final class Builder {
        private final String adType;
        private final String source;
        public MonetizationContext monetizationContext;
        public long placementId;
        public long placement;
        public Map<String, String> extras;
        public String adUnitId;
        public String contentKey;

        public Builder(String adType, String source) {
            this.adType = adType;
            this.source = source;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }

    private AdRequest(Builder builder) {
        this.adType = builder.adType;
        this.source = builder.source;
        this.placement = builder.placement;
        this.placementId = builder.placementId;
        // The extras map is shared with the builder, not copied, so later changes to that map show
        // in the request.
        this.extras = builder.extras;
        this.adUnitId = builder.adUnitId;
        this.contentKey = builder.contentKey;
        this.monetizationContext = builder.monetizationContext;
    }

    @Override
    public String toString() {
        // Prints only the placement: a request with placement 123 prints as 123.
        return String.valueOf(placement);
    }
}
