package com.iab.omid.library.inmobi.adsession.video;

/** Stand-in for the Open Measurement library (outside code): the user's interactions with a video ad. */
public enum InteractionType {
    CLICK("click"),
    INVITATION_ACCEPTED("invitationAccept");

    final String value;

    InteractionType(String value) {
        this.value = value;
    }
}
