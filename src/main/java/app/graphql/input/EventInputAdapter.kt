package app.graphql.input

import app.events.EventTransform
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.NullableStringAdapter
import graphql.Optional
import graphql.nullable
import graphql.obj
import graphql.present

public object EventInputAdapter : Adapter<EventTransform> {
    /**
     * Input types appear only in requests, so decoding throws.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): EventTransform = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: EventTransform,
    ) {
        // Each field is emitted only when Present, and keys appear in the order written here.
        // Present(null) sends JSON null.
        if (value.effectiveDateTime is Optional.Present) {
            writer.name("effectiveDateTime")
            // Written as a plain nullable string; no date parsing or formatting happens here.
            NullableStringAdapter.present().write(writer, customScalarAdapters, value.effectiveDateTime)
        }
        if (value.eventStatusCode is Optional.Present) {
            writer.name("eventStatusCode")
            CodeInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.eventStatusCode)
        }
        if (value.reviewRequest is Optional.Present) {
            writer.name("reviewRequest")
            ReviewInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.reviewRequest)
        }
    }
}
