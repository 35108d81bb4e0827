/*
 * Describes one GraphQL mutation that submits a list of event inputs for time-off review and reads
 * back one untyped result field. serializeVariables writes the list as the myEvents variable,
 * adapter() parses the response into Data, and document() and name() provide the operation text
 * and its name.
 */
package com.galratra.android

import com.apollographql.apollo3.api.Adapter
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CustomScalarAdapters
import com.apollographql.apollo3.api.Mutation
import com.apollographql.apollo3.api.NullableAnyAdapter
import com.apollographql.apollo3.api.ObjectType
import com.apollographql.apollo3.api.json.JsonReader
import com.apollographql.apollo3.api.json.JsonWriter
import com.apollographql.apollo3.api.obj
import app.events.Event
import app.graphql.input.EventDataInputAdapter

/**
 * Items are Any?, but each non-null one must be an Event, or serialization throws at the cast.
 */
data class PostTimeOffReviewMutation(val myEvents: List<Any?>) : Mutation<PostTimeOffReviewMutation.Data> {

    data class Data(
        val TimeOffReview: Any?
        ) : Mutation.Data

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters
    ) {
        PostTimeOffReviewMutationVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> {
        // obj() handles the enclosing JSON object, so fromJson only matches field names.
        return PostTimeOffReviewMutationDataAdapter.obj()
    }

    override fun document(): String {
        return Companion.document()
    }

    /** The operation's root, used only by the normalized cache, which this client does not use. */
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Mutation").build()).build()

    override fun id() = "b01b47bdc33ced1f0cf575d0d257f0ec0e2ddd62db9d6ffaea169cda508cc60b"

    /**
     * Agrees with the operation name in document().
     */
    override fun name() = "PostTimeOffReview"

    companion object {
        /**
         * ${'$'} produces a literal dollar sign, so the variable reads $myEvents and is passed as
         * the events argument; the list is required, its items nullable.
         */
        fun document() = "mutation PostTimeOffReview(${'$'}myEvents: [Event]!) { TimeOffReview(events: ${'$'}myEvents) }"
    }
}

/** Writes the operation's one variable, the list of Event inputs. */
object PostTimeOffReviewMutationVariablesAdapter {
    /**
     * The key myEvents must match the variable in document(); an empty list is written as [], and
     * null items are written as JSON null in order.
     */
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PostTimeOffReviewMutation) {
        writer.name("myEvents")
        writer.beginArray()
        value.myEvents.forEach { item ->
            if (item == null) writer.nullValue() else EventDataInputAdapter.obj().toJson(writer, customScalarAdapters, item as Event)
        }
        writer.endArray()
    }
}

/** Reads the operation's data: its one root field, kept as it arrives. */
object PostTimeOffReviewMutationDataAdapter : Adapter<PostTimeOffReviewMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PostTimeOffReviewMutation.Data {
        var value: Any? = null
        while (true) {
            // A result of 0 marks the TimeOffReview field, and any other result ends the loop,
            // leaving the value null if the field never came.
            when (reader.selectName(listOf("TimeOffReview"))) {
                0 -> value = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return PostTimeOffReviewMutation.Data(value)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PostTimeOffReviewMutation.Data) {
        writer.name("TimeOffReview")
        // Uses the same key and untyped adapter as fromJson, so a written Data reads back
        // unchanged.
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.TimeOffReview)
    }
}
