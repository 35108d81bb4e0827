/*
 * Writes an EventContext as two optional string fields, associateOID and timeOffRequestID, for the
 * eventContext key of EventContextInputAdapter. It is a leaf: nothing nests further, so neither
 * value needs obj(), and calling fromJson only ever throws IllegalStateException.
 */
package app.graphql.input

import app.events.EventContext
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.NullableStringAdapter
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.present

public object TimeOffAssociationInputAdapter : Adapter<EventContext> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): EventContext = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: EventContext,
    ) {
        if (value.associateOID is Optional.Present) {
            writer.name("associateOID")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.associateOID)
        }
        // Each key is independent; Present(null) writes JSON null, Absent writes nothing, and no
        // format check is made on either ID.
        if (value.timeOffRequestID is Optional.Present) {
            writer.name("timeOffRequestID")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, value.timeOffRequestID)
        }
    }
}
