/*
 * Holds the app's consent object in one static field behind synchronized accessors; the object
 * itself is kept, not copied, so later edits to it show through, and null clears it.
 */
package com.inmobi.commons.utils.privacy;

import org.json.JSONObject;

/**
 * The user's privacy consent as the app gave it, for example {"gdpr_consent_available": true}.
 */
public final class PrivacyStore {
    private static JSONObject consentObject;

    private PrivacyStore() {
    }

    public static synchronized void setConsentObject(JSONObject consent) {
        consentObject = consent;
    }

    /** The consent given, or null when none was. */
    public static synchronized JSONObject getConsentObject() {
        return consentObject;
    }
}
