package com.galratra.android.models.wizard;

import com.google.gson.JsonElement;

/**
 * A wizard component's memory store entry: the key and value a button writes to the shared
 * memory cache when pressed, and the entry's lifetime in seconds.
 */
public class MemoryStore {
    private String key;
    private JsonElement value;
    private Long expiration;

    public String getKey() {
        return key;
    }

    public JsonElement getValue() {
        return value;
    }

    public Long getExpiration() {
        return expiration;
    }
}
