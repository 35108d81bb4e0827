/*
 * Builds a PWD from a JSON object one field at a time, using the key constants below. Each of the
 * four string URLs, including miniAppServerURL, is copied when present, and URIRestrictions
 * becomes a List<String> through the Gson context. Absent keys leave the PWD's defaults, and other
 * keys are ignored.
 */
package com.galratra.android.serializers;

import com.google.gson.reflect.TypeToken;

import com.galratra.android.models.user.PWD;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.List;

public class PWDDeserializer implements JsonDeserializer<PWD> {
    private static final String FCC_URI = "fccURI";
    private static final String URI_RESTRICTIONS = "URIRestrictions";
    private static final String API_SERVER_URL = "apiServerURL";
    private static final String AUTH_SERVER_URL = "authServerURL";
    private static final String MINI_APP_SERVER_URL = "miniAppServerURL";

    @Override
    public PWD deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        PWD pwd = new PWD();
        // Input that is not an object makes getAsJsonObject() throw IllegalStateException.
        JsonObject jsonObject = json.getAsJsonObject();
        new StringBuilder().append("in deserialize()!!!").append(jsonObject.toString());
        // A key present with an explicit JSON null still passes has(), and getAsString() then
        // throws UnsupportedOperationException. A number such as 5 is accepted and becomes "5".
        if (jsonObject.has(API_SERVER_URL)) {
            pwd.setApiServerURL(jsonObject.get(API_SERVER_URL).getAsString());
        }
        if (jsonObject.has(AUTH_SERVER_URL)) {
            pwd.setAuthServerURL(jsonObject.get(AUTH_SERVER_URL).getAsString());
        }
        if (jsonObject.has(MINI_APP_SERVER_URL)) {
            pwd.setMiniAppServerURL(jsonObject.get(MINI_APP_SERVER_URL).getAsString());
        }
        if ((jsonObject.has(FCC_URI))) {
            pwd.setFccURI(jsonObject.get(FCC_URI).getAsString());
        }
        if (jsonObject.has(URI_RESTRICTIONS)) {
            // The anonymous TypeToken subclass keeps the List<String> element type for the
            // context, which List.class alone would not carry.
            pwd.setURIRestrictions(context.deserialize(jsonObject.get(URI_RESTRICTIONS), new TypeToken<List<String>>()
            {}.getType()));
        }
        return pwd;
    }
}
