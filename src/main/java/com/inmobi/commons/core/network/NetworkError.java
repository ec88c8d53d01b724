/*
 * Value object pairing an ErrorCode with a message. fromHttpStatus maps HTTP statuses of 400 and
 * above to codes. Codes with no status, such as network unavailable, have no mapping here.
 */
package com.inmobi.commons.core.network;

/**
 * Why a network request failed: a code and the server's or the platform's message.
 */
public final class NetworkError {
    public enum ErrorCode {
        NETWORK_UNAVAILABLE_ERROR,
        BAD_REQUEST,
        GDPR_COMPLIANCE_ENFORCED,
        HTTP_INTERNAL_SERVER_ERROR,
        HTTP_NOT_IMPLEMENTED,
        HTTP_BAD_GATEWAY,
        HTTP_SERVER_NOT_AVAILABLE,
        HTTP_GATEWAY_TIMEOUT,
        HTTP_VERSION_NOT_SUPPORTED,
        UNKNOWN_ERROR;

        /**
         * The code for an HTTP status of 400 or more.
         */
        static ErrorCode fromHttpStatus(int status) {
            // Only 400, 451 and 500 to 505 have their own codes. Any other status, such as 404 or
            // 429, gives UNKNOWN_ERROR.
            switch (status) {
                case 400:
                    return BAD_REQUEST;
                case 451:
                    // 451 is the HTTP status for content unavailable for legal reasons, mapped
                    // here to a compliance code.
                    return GDPR_COMPLIANCE_ENFORCED;
                case 500:
                    return HTTP_INTERNAL_SERVER_ERROR;
                case 501:
                    return HTTP_NOT_IMPLEMENTED;
                case 502:
                    return HTTP_BAD_GATEWAY;
                case 503:
                    return HTTP_SERVER_NOT_AVAILABLE;
                case 504:
                    return HTTP_GATEWAY_TIMEOUT;
                case 505:
                    return HTTP_VERSION_NOT_SUPPORTED;
                default:
                    return UNKNOWN_ERROR;
            }
        }
    }

    public final ErrorCode errorCode;
    public final String errorMessage;

    public NetworkError(ErrorCode code, String message) {
        this.errorCode = code;
        this.errorMessage = message;
    }
}
