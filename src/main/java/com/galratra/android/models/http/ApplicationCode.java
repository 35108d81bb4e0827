package com.galratra.android.models.http;

import com.google.gson.annotations.SerializedName;

/**
 * The application-level outcome inside a backend response; its message is what a page shows.
 */
public class ApplicationCode {
    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
