/*
 * Wizard target with the same shape as ActionPlugin: one Gson JsonObject command, null until
 * setCommand stores it.
 */
package com.galratra.android.models.wizard.targets;

import com.galratra.android.models.wizard.Target;
import com.google.gson.JsonObject;

public class PrivacyPage extends Target {

    private JsonObject command;

    public PrivacyPage(String id) {
        super(id);
    }

    public JsonObject getCommand() {
        return command;
    }

    public void setCommand(JsonObject command) {
        this.command = command;
    }
}
