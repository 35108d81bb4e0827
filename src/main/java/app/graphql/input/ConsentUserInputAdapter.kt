/*
 * Writes a UserConsentTimeRequest as input-object fields in the order consentAction,
 * consentTypeCode, user, skipping each one that is Absent. It differs from ConsentInputAdapter by
 * nesting ActionRequestInputAdapter for the action and by adding a user object through
 * UserInputAdapter; reading is refused.
 */
package app.graphql.input

import app.events.UserConsentTimeRequest
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object ConsentUserInputAdapter : Adapter<UserConsentTimeRequest> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): UserConsentTimeRequest = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: UserConsentTimeRequest,
    ) {
        // Uses ActionRequestInputAdapter, not ActionInputAdapter, because the present() adapter
        // must match the request variant held by this field.
        if (value.consentAction is Optional.Present) {
            writer.name("consentAction")
            ActionRequestInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.consentAction)
        }
        if (value.consentTypeCode is Optional.Present) {
            writer.name("consentTypeCode")
            CodeInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.consentTypeCode)
        }
        // user follows the same rule: a Present(null) writes "user": null, while Absent omits the
        // key entirely.
        if (value.user is Optional.Present) {
            writer.name("user")
            UserInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.user)
        }
    }
}
