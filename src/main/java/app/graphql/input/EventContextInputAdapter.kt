/*
 * Writes an EventData as input-object fields: eventContext through TimeOffAssociationInputAdapter
 * and transform through EventInputAdapter, each wrapped by obj() and nullable() and skipped when
 * Absent. EventDataInputAdapter nests this adapter under its data key, so it sits in the middle of
 * the event input tree.
 */
package app.graphql.input

import app.events.EventData
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object EventContextInputAdapter : Adapter<EventData> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): EventData = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: EventData,
    ) {
        if (value.eventContext is Optional.Present) {
            writer.name("eventContext")
            TimeOffAssociationInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.eventContext)
        }
        // transform pulls in EventInputAdapter and, through it, ReviewInputAdapter, so one call
        // here can write three levels of nested objects.
        if (value.transform is Optional.Present) {
            writer.name("transform")
            EventInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.transform)
        }
    }
}
