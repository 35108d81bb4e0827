/*
 * Turns a JSON object into a ControlsToDisplay by finding one of three wrapper keys. The value
 * under that key is deserialized through the Gson context as the matching control class, so any
 * adapters registered for those classes apply.
 */
package com.galratra.android.serializers;

import com.galratra.android.models.journey.ControlsToDisplay;
import com.galratra.android.models.journey.GroupControl;
import com.galratra.android.models.journey.ListControl;
import com.galratra.android.models.journey.SpringboardControl;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

public class ControlsToDisplayDeserializer implements JsonDeserializer<ControlsToDisplay> {

    @Override
    public ControlsToDisplay deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        new StringBuilder().append("in deserialize()!!!").append(json.toString());
        // getAsJsonObject() throws IllegalStateException if the input is an array or a primitive.
        JsonObject jsonObject = json.getAsJsonObject();
        ControlsToDisplay controlsToDisplay = new ControlsToDisplay();
        // Keys are checked in a fixed order and only the first match is used, so
        // {"ListControl":{},"GroupControl":{}} yields a ListControl. If none of the three keys is
        // present, the control stays unset.
        if (jsonObject.has("SpringboardControl")) {
            controlsToDisplay.setControl(context.deserialize(jsonObject.get("SpringboardControl"), SpringboardControl.class));
        } else if (jsonObject.has("ListControl")) {
            controlsToDisplay.setControl(context.deserialize(jsonObject.get("ListControl"), ListControl.class));
        } else if (jsonObject.has("GroupControl")) {
            controlsToDisplay.setControl(context.deserialize(jsonObject.get("GroupControl"), GroupControl.class));
        }
        return controlsToDisplay;
    }
}
