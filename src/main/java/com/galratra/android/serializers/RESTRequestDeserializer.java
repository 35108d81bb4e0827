/*
 * Builds a RESTRequest from a JSON object, copying each recognized key to its setter only when the
 * key is present. Headers go through parseHeaders(), which accepts either one {name, value} object
 * or an array of them and collects them into a map via addHeader(). The body is kept as text
 * whether it arrives as a string or as nested JSON. All other fields are read as strings or
 * booleans, and only base64EncodedResponse gets an explicit false when missing.
 */
package com.galratra.android.serializers;

import com.galratra.android.models.RESTRequest;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RESTRequestDeserializer implements JsonDeserializer<RESTRequest> {

    /**
     * Anything other than an array or an object, such as a string or null, yields an empty map
     * rather than an error.
     */
    private Map parseHeaders(JsonElement jsonElement) {
        HashMap headers = new HashMap();

        if (jsonElement.isJsonArray()) {
            // Later entries overwrite earlier ones with the same name:
            // [{"name":"a","value":"1"},{"name":"a","value":"2"}] gives a=2. An array element that
            // is not an object throws IllegalStateException.
            for (JsonElement e : jsonElement.getAsJsonArray()) {
                addHeader(e.getAsJsonObject(), headers);
            }
        } else if (jsonElement.isJsonObject()) {
            addHeader(jsonElement.getAsJsonObject(), headers);
        }

        return headers;
    }

    private void addHeader(JsonObject jsonObject, Map headers) {
        // An entry missing either key is skipped silently, so a partial header never reaches the
        // map.
        if (jsonObject.has("name") && jsonObject.has("value")) {
            headers.put(jsonObject.get("name").getAsString(), jsonObject.get("value").getAsString());
        }
    }

    @Override
    public RESTRequest deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject jsonObject = json.getAsJsonObject();
        RESTRequest restRequest = new RESTRequest();
        if (jsonObject.has("headers")) {
            // to handle {"headers":{"name":"a","value":"b"}}
            // and {"headers":[{"name":"a","value":"b"},{"name":"c","value":"d"}]}
            restRequest.setHeaders(parseHeaders(jsonObject.get("headers")));
        }
        if (jsonObject.has("baseURL")) {
            restRequest.setBaseURL(jsonObject.get("baseURL").getAsString());
        }
        if (jsonObject.has("body")) {
            JsonElement body = jsonObject.get("body");
            // A primitive body keeps its plain value, so "body":"abc" gives abc. An object or
            // array is stored as compact JSON text, so "body":{"x":1} gives {"x":1}.
            restRequest.setBody(body.isJsonPrimitive() ? body.getAsString() : body.toString());
        }
        if (jsonObject.has("method")) {
            restRequest.setMethod(jsonObject.get("method").getAsString());
        }
        if (jsonObject.has("URI")) {
            restRequest.setUri(jsonObject.get("URI").getAsString());
        }
        if (jsonObject.has("isIndependent")) {
            // getAsBoolean() also accepts the string "true" in any letter case. Any other string,
            // or a number, gives false instead of an error.
            restRequest.setIndependent(jsonObject.get("isIndependent").getAsBoolean());
        }

        if (jsonObject.has("cacheByPassContainer")) {
            restRequest.setCacheByPassContainer(jsonObject.get("cacheByPassContainer").getAsBoolean());
        }

        if (jsonObject.has("cacheByPassHost")) {
            restRequest.setCacheByPassHost(jsonObject.get("cacheByPassHost").getAsBoolean());
        }

        if (jsonObject.has("flushCookies")) {
            restRequest.setFlushCookies(jsonObject.get("flushCookies").getAsBoolean());
        }

        if (jsonObject.has("lock")) {
            restRequest.setLock(jsonObject.get("lock").getAsBoolean());
        }

        if (jsonObject.has("analyticsId")) {
            restRequest.setAnalyticsId(jsonObject.get("analyticsId").getAsString());
        }

        if (jsonObject.has("biometric")) {
            restRequest.setBiometric(jsonObject.get("biometric").getAsBoolean());
        }

        if (jsonObject.has("userId")) {
            restRequest.setUserId(jsonObject.get("userId").getAsString());
        }

        if (jsonObject.has("authMode")) {
            restRequest.setAuthMode(jsonObject.get("authMode").getAsString());
        }

        if (jsonObject.has("biometricData")) {
            restRequest.setBiometricData(jsonObject.get("biometricData").getAsString());
        }

        // Unlike every other key, a missing base64EncodedResponse is set to false explicitly
        // instead of being left to the RESTRequest default.
        if (jsonObject.has("base64EncodedResponse")) {
            restRequest.setBase64EncodedResponse(jsonObject.get("base64EncodedResponse").getAsBoolean());
        } else {
            restRequest.setBase64EncodedResponse(false);
        }

        return restRequest;
    }
}
