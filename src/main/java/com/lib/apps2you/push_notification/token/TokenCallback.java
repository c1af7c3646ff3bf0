package com.lib.apps2you.push_notification.token;

/**
 * Token callback.
 */
public interface TokenCallback {

    /**
     * The token, which was fetched by {@link TokenFetcher}
     */
    void onToken(String token);
}
