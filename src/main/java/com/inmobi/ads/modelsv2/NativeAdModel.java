/*
 * Video element holding a companion container, an asset and three playback flags. The container
 * and asset are fixed at construction. The flags are public fields that start false and that
 * NativeAd.parse sets after construction.
 */
package com.inmobi.ads.modelsv2;

import com.inmobi.ads.core.AdAsset;
import com.inmobi.ads.loader.CompanionContainer;

/**
 * A native ad's video element: its downloaded video, its VAST media and companions, and how it
 * plays: whether its sound is on, its volume button shows and its progress bar shows.
 */
public class NativeAdModel extends AdElement {
    private final CompanionContainer companionContainer;
    private final AdAsset asset;
    public boolean soundOn;
    public boolean showVolume;
    public boolean showProgress;

    public NativeAdModel(String name, String typeName, ElementStyle style,
            CompanionContainer companionContainer, AdAsset asset) {
        // The element's third argument is always VIDEO, whatever typeName is passed.
        super(name, typeName, "VIDEO", style);
        this.companionContainer = companionContainer;
        this.asset = asset;
    }

    public CompanionContainer getCompanionContainer() {
        return companionContainer;
    }

    public AdAsset getAsset() {
        return asset;
    }

    /** Whether the video plays with sound. */
    public boolean isSoundOn() {
        return soundOn;
    }
}
