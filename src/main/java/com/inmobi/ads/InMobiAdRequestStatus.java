/*
 * Pairs a fixed status code with an optional free-text message. The code cannot change after
 * construction, while the message can be set later through the chaining setCustomMessage.
 */
package com.inmobi.ads;

/**
 * The outcome of an ad request or of a step of its unit: a status code and, where one is set, a
 * message.
 */
public final class InMobiAdRequestStatus {
    public enum StatusCode {
        NETWORK_UNREACHABLE,
        REQUEST_INVALID,
        REQUEST_PENDING,
        REQUEST_TIMED_OUT,
        INTERNAL_ERROR,
        SERVER_ERROR,
        AD_ACTIVE,
        EARLY_REFRESH_REQUEST,
        REPETITIVE_LOAD,
        MONETIZATION_DISABLED,
        MISSING_REQUIRED_DEPENDENCIES,
        GET_SIGNALS_CALLED_WHILE_LOADING,
        FETCHING_SIGNALS_STATE_ERROR,
        GDPR_COMPLIANCE_ENFORCED
    }

    private final StatusCode statusCode;
    private String message;

    public InMobiAdRequestStatus(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Returns this, so a status can be built and given a message in one expression. A later call
     * replaces the message, and getMessage returns null until one is set.
     */
    public InMobiAdRequestStatus setCustomMessage(String message) {
        this.message = message;
        return this;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
