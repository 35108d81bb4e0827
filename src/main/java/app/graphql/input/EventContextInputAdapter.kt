package app.graphql.input

import app.events.EventData
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.Optional
import graphql.nullable
import graphql.obj
import graphql.present

public object EventContextInputAdapter : Adapter<EventData> {
    /**
     * Input-only type; decoding throws.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): EventData = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: EventData,
    ) {
        // Nested object written through TimeOffAssociationInputAdapter; omitted when Absent, null
        // when Present(null).
        if (value.eventContext is Optional.Present) {
            writer.name("eventContext")
            TimeOffAssociationInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.eventContext)
        }
        // transform is serialized by EventInputAdapter, whose own Absent fields are likewise
        // dropped.
        if (value.transform is Optional.Present) {
            writer.name("transform")
            EventInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.transform)
        }
    }
}
