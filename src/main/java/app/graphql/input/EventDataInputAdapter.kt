package app.graphql.input

import app.events.Event2
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.Optional
import graphql.nullable
import graphql.obj
import graphql.present

public object EventDataInputAdapter : Adapter<Event2> {
    /**
     * Input-only; decoding throws.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): Event2 = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: Event2,
    ) {
        // data goes through EventContextInputAdapter, which in turn nests
        // TimeOffAssociationInputAdapter and EventInputAdapter; each level drops its Absent
        // fields.
        if (value.data is Optional.Present) {
            writer.name("data")
            EventContextInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.data)
        }
        // Both code fields share CodeInputAdapter; Present(null) writes null, Absent omits the
        // key.
        if (value.serviceCategoryCode is Optional.Present) {
            writer.name("serviceCategoryCode")
            CodeInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.serviceCategoryCode)
        }
        if (value.eventNameCode is Optional.Present) {
            writer.name("eventNameCode")
            CodeInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.eventNameCode)
        }
    }
}
