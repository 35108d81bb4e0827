/*
 * Wizard target describing an alert. It holds a title and title token, a FlexText body, a button
 * title, a button title token, a button destination, and a flag for a cancel option. The fields
 * are public and also have getters and setters, so they can be changed either way with no checks.
 * The strings and the body start null, and showCancel starts false.
 */
package com.galratra.android.models.wizard.targets;

import com.galratra.android.models.wizard.FlexText;
import com.galratra.android.models.wizard.Target;

public class AlertView extends Target {
    /**
     * These fields are public as well as wrapped by accessors. Writing a field directly bypasses
     * nothing, because each setter only assigns.
     */
    public boolean showCancel;
    public String buttonDest;
    public String buttonTitle;
    public String buttonTitleToken;
    public String title;
    public String titleToken;
    public FlexText body;

    public AlertView(String id) {
        super(id);
    }

    public FlexText getBody() {
        return body;
    }

    public String getButtonDest() {
        return buttonDest;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getButtonTitleToken() {
        return buttonTitleToken;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleToken() {
        return titleToken;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public void setBody(FlexText body) {
        this.body = body;
    }

    public void setButtonDest(String buttonDest) {
        this.buttonDest = buttonDest;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setButtonTitleToken(String buttonTitleToken) {
        this.buttonTitleToken = buttonTitleToken;
    }

    public void setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleToken(String titleToken) {
        this.titleToken = titleToken;
    }
}
