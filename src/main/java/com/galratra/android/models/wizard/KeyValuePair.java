/*
 * Pairs a string key with a Gson JsonObject value. Both fields start null and change only through
 * the setters.
 */
package com.galratra.android.models.wizard;

import com.google.gson.JsonObject;

public class KeyValuePair {
    private String key;
    private JsonObject value;

    public String getKey() {
        return key;
    }

    public JsonObject getValue() {
        return value;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(JsonObject value) {
        this.value = value;
    }
}
