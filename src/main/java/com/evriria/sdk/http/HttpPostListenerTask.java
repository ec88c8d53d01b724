/*
 * Wraps one unencrypted JSON POST in an AsyncTask. The constructor builds the NetworkRequest with
 * its body, time-out and content type, and doInBackground runs it and reports to the
 * HttpTaskListener. The listener is therefore called on the background thread, not the main
 * thread. disconnect passes the close through to the same NetworkRequest.
 */
package com.evriria.sdk.http;

import android.os.AsyncTask;

import com.inmobi.commons.core.network.NetworkRequest;
import com.inmobi.commons.core.network.NetworkResponse;

import java.util.Collections;

/**
 * POSTs a JSON body with the given time-out and tells the listener the outcome from the worker
 * thread, so a caller waiting for the outcome on its own thread is not blocked by it.
 */
public class HttpPostListenerTask extends AsyncTask<Object, Object, Object> {
    private final String url;
    private final HttpTaskListener listener;
    private final NetworkRequest request;

    public HttpPostListenerTask(String url, String body, HttpTaskListener listener, int timeout) {
        this.url = url;
        this.listener = listener;
        this.request = new NetworkRequest("POST", url);
        request.useEncryption = false;
        request.body = body;
        request.timeout = timeout;
        request.addHeaders(Collections.singletonMap("Content-Type", "application/json"));
    }

    @Override
    protected Object doInBackground(Object... params) {
        NetworkResponse response = request.execute();
        // Only the error field decides which callback runs; the status code is passed on either
        // way.
        if (response.error == null) {
            listener.onHttpTaskSuccess(url, response.statusCode, response.headers, response.body);
        } else {
            listener.onHttpTaskFailure(url, response.statusCode);
        }
        return null;
    }

    /**
     * Closes the request's connection, if it has one.
     */
    public void disconnect() {
        request.disconnect();
    }
}
