/*
 * Decides whether resumed activities without tracking enabled still run the version check.
 */
package com.lib.apps2you.push_notification;

public enum PushDisplayMode {
    SPLASH_ONLY,
    ALL_ACTIVITIES
}
