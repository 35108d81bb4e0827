package app.graphql.input

import app.events.ActionInput
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.Optional
import graphql.nullable
import graphql.obj
import graphql.present

public object ActionInputAdapter : Adapter<ActionInput> {
    /**
     * Input types are only serialized into requests, so reading one back is an error.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): ActionInput = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: ActionInput,
    ) {
        // Absent fields are left out entirely; a present null is written as JSON null.
        if (value.action is Optional.Present) {
            writer.name("action")
            ConsentCodeInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.action)
        }
    }
}
