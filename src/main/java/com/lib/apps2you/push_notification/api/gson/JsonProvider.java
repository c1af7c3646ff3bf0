/*
 * Parses JSON into any Type with a new default Gson each call; parse errors reach the caller.
 */
package com.lib.apps2you.push_notification.api.gson;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Parses JSON with a plain Gson.
 */
public class JsonProvider {
    public static <T> T getObject(String json, Type type) {
        return new Gson().fromJson(json, type);
    }
}
