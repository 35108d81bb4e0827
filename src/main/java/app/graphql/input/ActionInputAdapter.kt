/*
 * Writes an ActionInput as the fields of a GraphQL input object for Apollo, with the surrounding
 * braces added by the obj() wrapper that callers such as ConsentInputAdapter put around it;
 * decoding is refused.
 */
package app.graphql.input

import app.events.ActionInput
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object ActionInputAdapter : Adapter<ActionInput> {
    /**
     * Input types are never decoded here: any call throws IllegalStateException without reading.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): ActionInput = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: ActionInput,
    ) {
        // An Absent action writes no key, which leaves the object empty; a Present(null) passes
        // through nullable() and is written as JSON null.
        if (value.action is Optional.Present) {
            writer.name("action")
            CodeInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.action)
        }
    }
}
