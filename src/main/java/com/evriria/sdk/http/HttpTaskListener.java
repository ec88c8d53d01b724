/*
 * Callback pair through which HttpPostListenerTask reports each POST. Exactly one of the two is
 * called per task, with the task's URL, so one listener can tell several tasks apart.
 */
package com.evriria.sdk.http;

import java.util.List;
import java.util.Map;

/**
 * Told the outcome of an HTTP task; a failure without an HTTP status has response code 0.
 */
public interface HttpTaskListener {
    void onHttpTaskSuccess(String url, int responseCode, Map<String, List<String>> headers, String responseBody);

    void onHttpTaskFailure(String url, int responseCode);
}
