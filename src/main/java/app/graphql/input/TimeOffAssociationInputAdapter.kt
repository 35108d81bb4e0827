package app.graphql.input

import app.events.EventContext2
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.NullableStringAdapter
import graphql.Optional
import graphql.present

public object TimeOffAssociationInputAdapter : Adapter<EventContext2> {
    /**
     * Used only when building requests; decoding throws.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): EventContext2 = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: EventContext2,
    ) {
        // Each field is written only when Present, so an Absent field omits its key while
        // Present(null) sends null.
        if (value.associateOID is Optional.Present) {
            writer.name("associateOID")
            NullableStringAdapter.present().write(writer, customScalarAdapters, value.associateOID)
        }
        // Independent of associateOID; either may be sent alone.
        if (value.timeOffRequestID is Optional.Present) {
            writer.name("timeOffRequestID")
            NullableStringAdapter.present().write(writer, customScalarAdapters, value.timeOffRequestID)
        }
    }
}
