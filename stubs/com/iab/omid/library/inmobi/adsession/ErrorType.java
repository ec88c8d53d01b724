package com.iab.omid.library.inmobi.adsession;

/** Stand-in for the Open Measurement library (outside code): the kinds of session error. */
public enum ErrorType {
    GENERIC("generic"),
    VIDEO("video");

    final String name;

    ErrorType(String name) {
        this.name = name;
    }
}
