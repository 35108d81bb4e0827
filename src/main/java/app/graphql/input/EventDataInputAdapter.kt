/*
 * Writes an Event, the outermost of these event inputs, as input-object fields data,
 * serviceCategoryCode and eventNameCode, in that order and only when Present. data hands off to
 * EventContextInputAdapter, which fans out to the time-off and transform adapters; decoding
 * throws.
 */
package app.graphql.input

import app.events.Event
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object EventDataInputAdapter : Adapter<Event> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): Event = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: Event,
    ) {
        if (value.data is Optional.Present) {
            writer.name("data")
            EventContextInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.data)
        }
        // The two code fields share CodeInputAdapter. For example, an Event with only
        // eventNameCode Present writes a single eventNameCode key, and its braces come only from
        // an obj() wrapper around this adapter.
        if (value.serviceCategoryCode is Optional.Present) {
            writer.name("serviceCategoryCode")
            CodeInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.serviceCategoryCode)
        }
        if (value.eventNameCode is Optional.Present) {
            writer.name("eventNameCode")
            CodeInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.eventNameCode)
        }
    }
}
