/*
 * Builds one Gson instance and shares it among all callers; Gson objects are thread-safe, so
 * concurrent callers need no locking.
 */
package app.core;

import com.google.gson.Gson;

/**
 * Writes a value as a JSON literal for the request builders.
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();

    /**
     * A value as a JSON literal: strings quoted and escaped, numbers and booleans as they are,
     * null as null.
     */
    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
