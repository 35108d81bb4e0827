package com.galratra.android.models.wizard.targets;

import com.galratra.android.models.wizard.Target;
import com.google.gson.k_2;

public class ActionPlugin extends Target {
    /**
     * Stores the reference it is given and stays null until setCommand runs.
     */
    private k_2 command;

    public ActionPlugin(String id) {
        super(id);
    }

    public k_2 getCommand() {
        return command;
    }

    public void setCommand(k_2 command) {
        this.command = command;
    }
}
