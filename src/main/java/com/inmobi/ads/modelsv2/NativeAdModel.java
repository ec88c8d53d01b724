package com.inmobi.ads.modelsv2;

import com.inmobi.ads.core.b;
import com.inmobi.ads.loader.CompanionContainer;

/**
 * A native ad's video element: its downloaded video, its VAST media and companions, and how it
 * plays: A, whether its sound is on; B, whether its volume button shows; D, whether its progress
 * bar shows.
 */
public class NativeAdModel extends AdElement {
    private final CompanionContainer companionContainer;
    private final b asset;
    public boolean A;
    public boolean B;
    public boolean D;

    public NativeAdModel(String name, String typeName, com.inmobi.ads.modelsv2.b style,
            CompanionContainer companionContainer, b asset) {
        super(name, typeName, "VIDEO", style);
        this.companionContainer = companionContainer;
        this.asset = asset;
    }

    public CompanionContainer getCompanionContainer() {
        return companionContainer;
    }

    public b getAsset() {
        return asset;
    }

    /** Whether the video plays with sound. */
    public boolean a() {
        return A;
    }
}
