/*
 * Data holder for a server response. Each field carries a Gson SerializedName that matches its
 * JSON key, so Gson can fill the field by reflection from a body that has, say, a responseCode
 * key. The getters and setters only read and write the fields. applicationCode and resourceUri are
 * typed as ApplicationCode and ResourceUri, so those keys map to nested objects. The rest,
 * including the request time, stay as plain strings and are not parsed here.
 */
package com.galratra.android.models.http;

import serialization.SerializedField;
import com.google.gson.annotations.SerializedName;

public class Response {
    @SerializedField
    @SerializedName("applicationCode")
    private ApplicationCode applicationCode;

    @SerializedField
    @SerializedName("methodCode")
    private String methodCode;

    @SerializedField
    @SerializedName("resourceUri")
    private ResourceUri resourceUri;

    @SerializedField
    @SerializedName("responseCode")
    private String responseCode;

    @SerializedField
    @SerializedName("serverRequestDateTime")
    private String serverRequestDateTime;

    public ApplicationCode getApplicationCode() {
        return applicationCode;
    }

    public String getMethodCode() {
        return methodCode;
    }

    public ResourceUri getResourceUri() {
        return resourceUri;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getServerRequestDateTime() {
        return serverRequestDateTime;
    }

    public void setApplicationCode(ApplicationCode applicationCode) {
        this.applicationCode = applicationCode;
    }

    public void setMethodCode(String methodCode) {
        this.methodCode = methodCode;
    }

    public void setResourceUri(ResourceUri resourceUri) {
        this.resourceUri = resourceUri;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setServerRequestDateTime(String serverRequestDateTime) {
        this.serverRequestDateTime = serverRequestDateTime;
    }
}
