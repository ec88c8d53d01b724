/*
 * Pairs an ad request with its network response, and the constructor converts the response's error
 * code into an InMobiAdRequestStatus. Callers tell success from failure by status: null means no
 * network error. The mapping keeps distinct statuses for an unreachable network, an invalid
 * request, a gateway time-out and GDPR enforcement, and folds the rest into a server or internal
 * error.
 */
package com.inmobi.ads.f;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.commons.core.network.NetworkResponse;

/**
 * Fields are public and mutable; the constructor always sets request and response, and sets status
 * only on an error.
 */
public final class AdNetworkResponse {
    public AdNetworkRequest request;
    public NetworkResponse response;
    public InMobiAdRequestStatus status;

    /**
     * If the response's error is null, status is left null.
     */
    public AdNetworkResponse(AdNetworkRequest request, NetworkResponse response) {
        // response must be non-null, since its error is read at once.
        this.request = request;
        this.response = response;
        // Maps the network error, if there is one, to an ad request status
        if (this.response.error != null) {
            switch (this.response.error.errorCode) {
                case NETWORK_UNAVAILABLE_ERROR:
                    this.status = new InMobiAdRequestStatus(StatusCode.NETWORK_UNREACHABLE);
                    return;
                case BAD_REQUEST:
                    this.status = new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID);
                    // The custom message is attached only for BAD_REQUEST, and only when one is
                    // present.
                    if (this.response.error.errorMessage != null) {
                        // This way the status of a bad request carries the error's message text.
                        this.status.setCustomMessage(this.response.error.errorMessage);
                        return;
                    }
                    return;
                case HTTP_GATEWAY_TIMEOUT:
                    this.status = new InMobiAdRequestStatus(StatusCode.REQUEST_TIMED_OUT);
                    return;
                // All five server-side HTTP failures collapse into one SERVER_ERROR status.
                case HTTP_INTERNAL_SERVER_ERROR:
                case HTTP_NOT_IMPLEMENTED:
                case HTTP_BAD_GATEWAY:
                case HTTP_SERVER_NOT_AVAILABLE:
                case HTTP_VERSION_NOT_SUPPORTED:
                    this.status = new InMobiAdRequestStatus(StatusCode.SERVER_ERROR);
                    return;
                case GDPR_COMPLIANCE_ENFORCED:
                    this.status = new InMobiAdRequestStatus(StatusCode.GDPR_COMPLIANCE_ENFORCED);
                    return;
                // Any other error code becomes INTERNAL_ERROR, so status is always set once the error is
                // non-null.
                default:
                    this.status = new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR);
                    return;
            }
        }
    }
}
