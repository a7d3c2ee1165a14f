package com.getcapacitor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Capacitor's JSObject, the JSON object passed between the web layer and native
 * code. Only the members this project calls.
 */
public class JSObject extends JSONObject {

    /**
     * The boolean at key, or null when the key is missing or holds another type.
     */
    public Boolean getBool(String key) {
        Object value = opt(key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    /**
     * Callers chain this without a try, so the checked exception, thrown only for a null key,
     * becomes unchecked.
     */
    @Override
    public JSObject put(String key, boolean value) {
        try {
            super.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }
}
