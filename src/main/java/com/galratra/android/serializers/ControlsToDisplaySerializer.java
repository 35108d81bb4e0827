/*
 * Writes a ControlsToDisplay as a JSON object with one key that names the control's concrete
 * class. That key holds the control as serialized by the Gson context, which is the same three-key
 * shape ControlsToDisplayDeserializer reads back.
 */
package com.galratra.android.serializers;

import com.galratra.android.models.journey.Control;
import com.galratra.android.models.journey.ControlsToDisplay;
import com.galratra.android.models.journey.GroupControl;
import com.galratra.android.models.journey.ListControl;
import com.galratra.android.models.journey.SpringboardControl;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ControlsToDisplaySerializer implements JsonSerializer<ControlsToDisplay> {
    @Override
    public JsonElement serialize(ControlsToDisplay src, Type typeOfSrc, JsonSerializationContext context) {
        return serializeDisplay(src, typeOfSrc, context);
    }

    /**
     * Public, so code that already holds a serialization context can call it directly instead of
     * going through serialize().
     */
    public JsonElement serializeDisplay(ControlsToDisplay displays, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject controlsToDisplayJson = new JsonObject();
        // A null displays argument throws a NullPointerException here.
        Control control = displays.getControl();
        // The instanceof checks run in this order. A null control, or any other Control type,
        // matches none of them and produces an empty object {}.
        if (control instanceof SpringboardControl) {
            controlsToDisplayJson.add("SpringboardControl", context.serialize(control, SpringboardControl.class));
        } else if (control instanceof ListControl) {
            controlsToDisplayJson.add("ListControl", context.serialize(control, ListControl.class));
        } else if (control instanceof GroupControl) {
            controlsToDisplayJson.add("GroupControl", context.serialize(control, GroupControl.class));
        }
        return controlsToDisplayJson;
    }
}
