package com.iab.omid.library.inmobi.adsession.video;

/** Stand-in for the Open Measurement library (outside code): the video player's states. */
public enum PlayerState {
    FULLSCREEN("fullscreen"),
    NORMAL("normal");

    final String value;

    PlayerState(String value) {
        this.value = value;
    }
}
