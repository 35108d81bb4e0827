/*
 * Writes a UserConsentRequest as the fields of a GraphQL input object, emitting consentAction then
 * consentTypeCode, each only when Present. Nested objects go to ActionInputAdapter and
 * CodeInputAdapter through obj(), which adds their braces; decoding throws IllegalStateException.
 */
package app.graphql.input

import app.events.UserConsentRequest
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object ConsentInputAdapter : Adapter<UserConsentRequest> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): UserConsentRequest = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: UserConsentRequest,
    ) {
        if (value.consentAction is Optional.Present) {
            // consentAction nests ActionInputAdapter, whose only field is written with
            // CodeInputAdapter.
            writer.name("consentAction")
            ActionInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.consentAction)
        }
        // Checked independently of consentAction, so either key can appear alone; with both Absent
        // the object is written empty, and Present(null) becomes JSON null.
        if (value.consentTypeCode is Optional.Present) {
            writer.name("consentTypeCode")
            CodeInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.consentTypeCode)
        }
    }
}
