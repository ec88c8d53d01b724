package com.inmobi.ads.f;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiAdRequestStatus.StatusCode;
import com.inmobi.commons.core.network.d;

public final class c {
    public b c_3;
    public d a;
    public InMobiAdRequestStatus b;

    /**
     * If the response's a is null, b is left null and no status is set.
     */
    public c(b request, d response) {
        this.c_3 = request;
        this.a = response;
        // Maps the network error, if there is one, to an ad request status
        if (this.a.a != null) {
            switch (this.a.a.a) {
                case NETWORK_UNAVAILABLE_ERROR:
                    this.b = new InMobiAdRequestStatus(StatusCode.NETWORK_UNREACHABLE);
                    return;
                case BAD_REQUEST:
                    this.b = new InMobiAdRequestStatus(StatusCode.REQUEST_INVALID);
                    // The custom message is attached only for BAD_REQUEST, and only when one is
                    // present.
                    if (this.a.a.b != null) {
                        this.b.setCustomMessage(this.a.a.b);
                        return;
                    }
                    return;
                case HTTP_GATEWAY_TIMEOUT:
                    this.b = new InMobiAdRequestStatus(StatusCode.REQUEST_TIMED_OUT);
                    return;
                // All five server-side HTTP failures collapse into one SERVER_ERROR status.
                case HTTP_INTERNAL_SERVER_ERROR:
                case HTTP_NOT_IMPLEMENTED:
                case HTTP_BAD_GATEWAY:
                case HTTP_SERVER_NOT_AVAILABLE:
                case HTTP_VERSION_NOT_SUPPORTED:
                    this.b = new InMobiAdRequestStatus(StatusCode.SERVER_ERROR);
                    return;
                case GDPR_COMPLIANCE_ENFORCED:
                    this.b = new InMobiAdRequestStatus(StatusCode.GDPR_COMPLIANCE_ENFORCED);
                    return;
                // Any other error code becomes INTERNAL_ERROR, so b is always set once a.a is
                // non-null.
                default:
                    this.b = new InMobiAdRequestStatus(StatusCode.INTERNAL_ERROR);
                    return;
            }
        }
    }
}
