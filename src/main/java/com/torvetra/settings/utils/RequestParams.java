package com.torvetra.settings.utils;

/**
 * JsonParameters under the names its JSON callers use.
 */
public class RequestParams extends JsonParameters {

    public void put(String key, Object value) {
        add(key, value);
    }

    public boolean isValid() {
        return validate();
    }
}
