/*
 * Describes one GraphQL mutation that sends a list of consent inputs and returns a single untyped
 * result field. The client calls serializeVariables to write the list as the userConsent variable
 * and adapter() to parse the response into Data, while document() and name() supply the operation
 * text and its name.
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
import app.events.UserConsentRequest
import app.graphql.input.ConsentInputAdapter

/**
 * Items are typed Any?, but each non-null one must be a UserConsentRequest, or serializing throws
 * at the cast.
 */
data class PostLocationTrackingConsentMutation(val userConsent: List<Any?>) : Mutation<PostLocationTrackingConsentMutation.Data> {

    data class Data(
        val LocationTrackingConsent: Any?
        ) : Mutation.Data

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters
    ) {
        PostLocationTrackingConsentMutationVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> {
        // obj() wraps the adapter so that it consumes the enclosing JSON object, leaving fromJson
        // to read only field names.
        return PostLocationTrackingConsentMutationDataAdapter.obj()
    }

    override fun document(): String {
        return Companion.document()
    }

    /** The operation's root, used only by the normalized cache, which this client does not use. */
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Mutation").build()).build()

    override fun id() = "bf45f2bd01bfff772553f03ac8b8a6389acfcbe4894d003fdddb8d7d79dd0cc4"

    /**
     * Matches the operation name declared in document().
     */
    override fun name() = "PostLocationTrackingConsent"

    companion object {
        /**
         * The ${'$'} template yields a literal dollar sign, so the text reads $userConsent; the
         * list itself is required but its items may be null.
         */
        fun document() = "mutation PostLocationTrackingConsent(${'$'}userConsent: [UserConsentRequest]!) { LocationTrackingConsent(userConsentRequest: ${'$'}userConsent) }"
    }
}

/** Writes the operation's one variable, the list of UserConsentRequest inputs. */
object PostLocationTrackingConsentMutationVariablesAdapter {
    /**
     * The name written must match the variable in document(); an empty list is written as [], and
     * null items are written as JSON null in their place.
     */
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PostLocationTrackingConsentMutation) {
        writer.name("userConsent")
        writer.beginArray()
        value.userConsent.forEach { item ->
            if (item == null) writer.nullValue() else ConsentInputAdapter.obj().toJson(writer, customScalarAdapters, item as UserConsentRequest)
        }
        writer.endArray()
    }
}

/** Reads the operation's data: its one root field, kept as it arrives. */
object PostLocationTrackingConsentMutationDataAdapter : Adapter<PostLocationTrackingConsentMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PostLocationTrackingConsentMutation.Data {
        var value: Any? = null
        while (true) {
            // selectName returns 0 for the one known field, and any other result ends the loop; if
            // the field is absent, the value stays null.
            when (reader.selectName(listOf("LocationTrackingConsent"))) {
                0 -> value = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return PostLocationTrackingConsentMutation.Data(value)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PostLocationTrackingConsentMutation.Data) {
        writer.name("LocationTrackingConsent")
        // Writes the value back under the same key that fromJson reads, through the same untyped
        // adapter.
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.LocationTrackingConsent)
    }
}
