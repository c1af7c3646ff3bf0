/*
 * Holds a URL, a result listener, an ordered field map and a cancel flag that the caller and
 * RequestSender's threads share.
 */
package com.lib.apps2you.push_notification.api.http_handler;

import com.lib.apps2you.push_notification.api.listener.ResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the push server: its URL, its fields and the listener that gets the response body.
 * Used without URL and listener, it holds the headers of a request.
 */
public class RequestParams {
    private final String url;
    private final ResponseListener<String> listener;
    /**
     * Insertion order is kept, so query strings and JSON bodies list fields in put order. Putting
     * a key again replaces its value but keeps its first position.
     */
    private final Map<String, Object> params = new LinkedHashMap<>();
    /**
     * Volatile, so a cancel made on one thread is seen by deliver on another.
     */
    private volatile boolean cancelled;

    public RequestParams(String url, ResponseListener<String> listener) {
        this.url = url;
        this.listener = listener;
    }

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String getUrl() {
        return url;
    }

    public ResponseListener<String> getListener() {
        return listener;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
