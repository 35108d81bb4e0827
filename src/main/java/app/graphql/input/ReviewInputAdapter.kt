package app.graphql.input

import app.events.EventReviewRequest
import app.json.JsonReader
import app.json.JsonWriter
import graphql.Adapter
import graphql.CustomScalarAdapters
import graphql.Optional
import graphql.nullable
import graphql.obj
import graphql.present

public object ReviewInputAdapter : Adapter<EventReviewRequest> {
    /**
     * Input-only; reading from JSON throws.
     */
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): EventReviewRequest = throw
            IllegalStateException("Input type used in output position")

    public override fun write(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: EventReviewRequest,
    ) {
        // Written only when Present; Present(null) sends an explicit null, Absent leaves the key
        // out.
        if (value.reviewStatusCode is Optional.Present) {
            writer.name("reviewStatusCode")
            CodeInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.reviewStatusCode)
        }
        // comment is independent of reviewStatusCode; either may be sent alone.
        if (value.comment is Optional.Present) {
            writer.name("comment")
            CommentInputAdapter.obj().nullable().present().write(writer, customScalarAdapters, value.comment)
        }
    }
}
