/*
 * Reads Gson values without throwing on bad input. The two parse entry points turn a string or a
 * reader into a JsonObject, giving null on malformed text or when the top-level value is not an
 * object. Every keyed look-up goes through get, which folds a null object, an absent key and JSON
 * null into Java null, and then checks the element's kind before converting it.
 */
package com.linklib.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;

/**
 * Gson look-ups that tolerate null input, missing keys, JSON null and values of the wrong type:
 * each then gives null (objects, arrays, strings) or the default (numbers).
 */
public final class JsonHelper {

    public static JsonObject getAsObject(String json) {
        if (json == null) return null;
        try {
            return asObject(JsonParser.parseString(json));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject getAsObject(Reader reader) {
        if (reader == null) return null;
        try {
            return asObject(JsonParser.parseReader(reader));
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static JsonObject getAsObject(JsonObject obj, String key) {
        return asObject(get(obj, key));
    }

    public static JsonArray getAsArray(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : null;
    }

    public static int getAsInt(JsonObject obj, String key) {
        return getAsInt(obj, key, 0);
    }

    public static int getAsInt(JsonObject obj, String key, int def) {
        JsonElement e = get(obj, key);
        // Objects and arrays fall back to def before any conversion is tried.
        if (e == null || !e.isJsonPrimitive()) return def;
        try {
            return e.getAsInt();
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    public static String getAsString(JsonObject obj, String key) {
        JsonElement e = get(obj, key);
        // Any primitive comes back as text, so the number 5 gives "5" and true gives "true".
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static JsonElement get(JsonObject obj, String key) {
        JsonElement e = obj == null ? null : obj.get(key);
        return e == null || e.isJsonNull() ? null : e;
    }

    private static JsonObject asObject(JsonElement e) {
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
