/*
 * Writes an EventReviewRequest as input-object fields reviewStatusCode then comment, dropping each
 * key whose Optional is Absent. Both are objects, so each goes through obj() and nullable() to its
 * own adapter; EventInputAdapter nests this under reviewRequest, and decoding throws
 * IllegalStateException.
 */
package app.graphql.input

import app.events.EventReviewRequest
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Optional
import com.apollographql.apollo3.api.nullable
import com.apollographql.apollo3.api.obj
import com.apollographql.apollo3.api.present

public object ReviewInputAdapter : Adapter<EventReviewRequest> {
    public override fun fromJson(reader: JsonReader,
            customScalarAdapters: CustomScalarAdapters): EventReviewRequest = throw
            IllegalStateException("Input type used in output position")

    public override fun toJson(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        `value`: EventReviewRequest,
    ) {
        if (value.reviewStatusCode is Optional.Present) {
            writer.name("reviewStatusCode")
            CodeInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.reviewStatusCode)
        }
        // comment is independent of reviewStatusCode: a request carrying only a comment writes
        // just that key, and an all-Absent request writes an empty object.
        if (value.comment is Optional.Present) {
            writer.name("comment")
            CommentInputAdapter.obj().nullable().present().toJson(writer, customScalarAdapters, value.comment)
        }
    }
}
