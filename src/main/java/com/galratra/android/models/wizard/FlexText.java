package com.galratra.android.models.wizard;

import android.content.Context;
import com.galratra.android.GalraTraApplication;

/** A text of a wizard, given plainly or as a localization token. */
public class FlexText {
    private String text;
    private String token;

    /** The text in the user's language: the token's translation, else the plain text. */
    public String getText(Context context) {
        if (token == null) return text;
        return GalraTraApplication.Companion.appComponent().getLocalizationManager().getStringOrDefault(token, text);
    }

    public String getToken() {
        return token;
    }
}
