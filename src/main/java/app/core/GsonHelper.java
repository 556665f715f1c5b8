package app.core;

import com.google.gson.Gson;

/**
 * The one Gson wrapper of the network code: JSON text to a bean, and a value to JSON text.
 */
public class GsonHelper {
    private static final Gson GSON = new Gson();

    public <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public <T> T parse(String json, Class<T> type) {
        return fromJson(json, type);
    }

    /**
     * A value as a JSON literal: strings quoted and escaped, numbers and booleans as they are,
     * null as null.
     */
    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
