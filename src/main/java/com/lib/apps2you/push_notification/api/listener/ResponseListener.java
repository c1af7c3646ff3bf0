/*
 * Two-way callback; APICalls wraps a String listener around a typed one.
 */
package com.lib.apps2you.push_notification.api.listener;

/**
 * Answer of a push server call: Success with the result, or failure with a readable message.
 */
public interface ResponseListener<T> {
    void Success(T response);

    void failure(String error);
}
