/*
 * Writes an ActionRequestInput as GraphQL input-object fields, with the same action key and Code
 * encoding as ActionInputAdapter but for the request type that ConsentUserInputAdapter nests;
 * reading throws IllegalStateException.
 */
package app.graphql.input

import app.events.ActionRequestInput
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object ActionRequestInputAdapter : Adapter<ActionRequestInput> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): ActionRequestInput = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: ActionRequestInput,
    ) {
        // The key is written only for Optional.Present, so an Absent action leaves the enclosing
        // object with no fields; present() unwraps the value before CodeInputAdapter runs inside
        // obj().
        if (value.action is Optional.Present) {
            writer.name("action")
            CodeInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.action)
        }
    }
}
