/*
 * Deserializes CordovaAllowedHosts with Gson's default reflective mapping, except that a bare
 * primitive value yields null.
 */
package com.galratra.android.serializers;

import com.galratra.android.models.journey.CordovaAllowedHosts;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

public class CordovaAllowedHostsDeserializer implements JsonDeserializer<CordovaAllowedHosts> {
    @Override
    public CordovaAllowedHosts deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        new StringBuilder().append("in deserialize with json = ").append(json);

        // A string, number or boolean in place of an object gives null instead of an error.
        if (json.isJsonPrimitive()) {
            return null;
        }

        // A fresh Gson avoids recursion, since context.deserialize() for this same type would call
        // this deserializer again; adapters registered on the outer Gson do not apply.
        Gson gson = new Gson();

        return gson.fromJson(json, typeOfT);
    }
}
