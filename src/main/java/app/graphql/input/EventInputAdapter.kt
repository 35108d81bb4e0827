/*
 * Writes an EventTransform as input-object fields: an effective date-time string, a status Code
 * and a nested review request, each emitted only when Present. The scalar goes through
 * NullableStringAdapter directly, while objects need obj() to add braces; EventContextInputAdapter
 * reaches this adapter through its transform key, and reading is refused.
 */
package app.graphql.input

import app.events.EventTransform
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object EventInputAdapter : Adapter<EventTransform> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): EventTransform = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: EventTransform,
    ) {
        // effectiveDateTime is a scalar, so it is written as a plain string with no obj();
        // Present(null) becomes JSON null and no date format is checked here.
        if (value.effectiveDateTime is Optional.Present) {
            writer.name("effectiveDateTime")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.effectiveDateTime)
        }
        if (value.eventStatusCode is Optional.Present) {
            writer.name("eventStatusCode")
            CodeInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.eventStatusCode)
        }
        // reviewRequest nests ReviewInputAdapter, the deepest object reached from
        // EventDataInputAdapter.
        if (value.reviewRequest is Optional.Present) {
            writer.name("reviewRequest")
            ReviewInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.reviewRequest)
        }
    }
}
