package app.graphql.input

import app.events.UserConsentRequest
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.Optional
import graphql.nullable
import graphql.obj
import graphql.present

public object ConsentInputAdapter : Adapter<UserConsentRequest> {
    /**
     * Input-only; reading throws.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): UserConsentRequest = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: UserConsentRequest,
    ) {
        if (value.consentAction is Optional.Present) {
            // consentAction nests ActionInputAdapter, whose only field is written with
            // ConsentCodeInputAdapter.
            writer.name("consentAction")
            ActionInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.consentAction)
        }
        // consentTypeCode uses the same ConsentCodeInputAdapter; Absent omits the key,
        // Present(null) sends null.
        if (value.consentTypeCode is Optional.Present) {
            writer.name("consentTypeCode")
            ConsentCodeInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.consentTypeCode)
        }
    }
}
