package com.galratra.android.models.http;

import com.google.gson.annotations.SerializedName;

/**
 * The address of the resource a backend response answers.
 */
public class ResourceUri {
    @SerializedName("href")
    private String href;

    public String getHref() {
        return href;
    }
}
