/*
 * Builds a PIN from a JSON object one field at a time. Each of the three string URLs is copied
 * when its key exists, and URIRestrictions is read as a list of strings through the Gson context.
 * Absent keys leave the PIN's own defaults, and unknown keys are ignored.
 */
package com.galratra.android.serializers;

import com.google.gson.reflect.TypeToken;

import com.galratra.android.models.user.PIN;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

public class PINDeserializer implements JsonDeserializer<PIN> {

    @Override
    public PIN deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PIN pin = new PIN();
        JsonObject jsonObject = json.getAsJsonObject();
        new StringBuilder().append("in deserialize()!!!").append(jsonObject.toString());
        // has() is true even for an explicit JSON null, and getAsString() on that null throws
        // UnsupportedOperationException.
        if (jsonObject.has("apiServerURL")) {
            pin.setApiServerURL(jsonObject.get("apiServerURL").getAsString());
        }
        if (jsonObject.has("authServerURL")) {
            pin.setAuthServerURL(jsonObject.get("authServerURL").getAsString());
        }
        if ((jsonObject.has("fccURI"))) {
            pin.setFccURI(jsonObject.get("fccURI").getAsString());
        }
        if (jsonObject.has("URIRestrictions")) {
            // The anonymous TypeToken subclass keeps the generic List<String> type, which a plain
            // List.class would lose.
            pin.setURIRestrictions(context.deserialize(jsonObject.get("URIRestrictions"), new TypeToken<List<String>>()
            {}.getType()));
        }
        return pin;
    }
}
