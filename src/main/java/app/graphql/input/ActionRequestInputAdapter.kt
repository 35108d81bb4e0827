package app.graphql.input

import app.events.ActionRequestInput
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.Optional
import graphql.nullable
import graphql.obj
import graphql.present

public object ActionRequestInputAdapter : Adapter<ActionRequestInput> {
    /**
     * Only ever written as request input; parsing it from a response throws.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): ActionRequestInput = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: ActionRequestInput,
    ) {
        // Skipping Absent omits the key; Present(null) still writes the key with a null value.
        if (value.action is Optional.Present) {
            writer.name("action")
            ConsentRequestCodeInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.action)
        }
    }
}
