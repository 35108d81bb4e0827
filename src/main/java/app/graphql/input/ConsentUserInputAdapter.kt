package app.graphql.input

import app.events.UserConsentTimeRequest
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.Optional
import graphql.nullable
import graphql.obj
import graphql.present

public object ConsentUserInputAdapter : Adapter<UserConsentTimeRequest> {
    /**
     * Input-only; reading throws.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): UserConsentTimeRequest = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: UserConsentTimeRequest,
    ) {
        // Request variant: uses ActionRequestInputAdapter and ConsentRequestCodeInputAdapter
        // rather than the plain consent adapters used by ConsentInputAdapter.
        if (value.consentAction is Optional.Present) {
            writer.name("consentAction")
            ActionRequestInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.consentAction)
        }
        if (value.consentTypeCode is Optional.Present) {
            writer.name("consentTypeCode")
            ConsentRequestCodeInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.consentTypeCode)
        }
        // user is nested through UserInputAdapter; like the other fields, Absent omits it and
        // Present(null) sends null.
        if (value.user is Optional.Present) {
            writer.name("user")
            UserInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.user)
        }
    }
}
