package com.inmobi.ads.modelsv2;

import com.inmobi.ads.loader.CompanionContainer;

/**
 * A native ad's video element, with its VAST media and companions.
 */
public class NativeAdModel extends AdElement {
    private final CompanionContainer companionContainer;

    public NativeAdModel(String name, String typeName, b style, CompanionContainer companionContainer) {
        super(name, typeName, "VIDEO", style);
        this.companionContainer = companionContainer;
    }

    public CompanionContainer getCompanionContainer() {
        return companionContainer;
    }
}
