/*
 * Describes one GraphQL mutation that sends a list of timed consent inputs and gets back one
 * untyped result field. serializeVariables writes the list as the userConsent variable, adapter()
 * turns the response into Data, and document() and name() give the operation text and its name.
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
import app.events.UserConsentTimeRequest
import app.graphql.input.ConsentUserInputAdapter

/**
 * Items are typed Any?, yet each non-null one must be a UserConsentTimeRequest; any other type
 * fails the cast during serialization.
 */
data class PostLocationTrackingConsentTimeMutation(val userConsent: List<Any?>) : Mutation<PostLocationTrackingConsentTimeMutation.Data> {

    data class Data(
        val LocationTrackingConsentTime: Any?
        ) : Mutation.Data

    override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters
    ) {
        PostLocationTrackingConsentTimeMutationVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun adapter(): Adapter<Data> {
        // obj() makes the adapter read and write the surrounding JSON object, so fromJson deals
        // only with the field inside it.
        return PostLocationTrackingConsentTimeMutationDataAdapter.obj()
    }

    override fun document(): String {
        return Companion.document()
    }

    /** The operation's root, used only by the normalized cache, which this client does not use. */
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Mutation").build()).build()

    override fun id() = "979952c37372b9e004ff0e70ae60a15d53fd4b851183cf00a20b00a683a048a0"

    /**
     * Same name as the operation declared in document().
     */
    override fun name() = "PostLocationTrackingConsentTime"

    companion object {
        /**
         * ${'$'} puts a literal dollar sign in the text, giving $userConsent; the argument is
         * still named userConsentRequest, and null list items are allowed.
         */
        fun document() = "mutation PostLocationTrackingConsentTime(${'$'}userConsent: [UserConsentTimeRequest]!) { LocationTrackingConsentTime(userConsentRequest: ${'$'}userConsent) }"
    }
}

/** Writes the operation's one variable, the list of UserConsentTimeRequest inputs. */
object PostLocationTrackingConsentTimeMutationVariablesAdapter {
    /**
     * The key userConsent must match the variable in document(); list order is kept, an empty list
     * becomes [], and nulls are written as JSON null.
     */
    fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PostLocationTrackingConsentTimeMutation) {
        writer.name("userConsent")
        writer.beginArray()
        value.userConsent.forEach { item ->
            if (item == null) writer.nullValue() else ConsentUserInputAdapter.obj().toJson(writer, customScalarAdapters, item as UserConsentTimeRequest)
        }
        writer.endArray()
    }
}

/** Reads the operation's data: its one root field, kept as it arrives. */
object PostLocationTrackingConsentTimeMutationDataAdapter : Adapter<PostLocationTrackingConsentTimeMutation.Data> {
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PostLocationTrackingConsentTimeMutation.Data {
        var value: Any? = null
        while (true) {
            // Only a result of 0 means the expected field was found; anything else stops the loop,
            // and an absent field leaves the value null.
            when (reader.selectName(listOf("LocationTrackingConsentTime"))) {
                0 -> value = NullableAnyAdapter.fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        return PostLocationTrackingConsentTimeMutation.Data(value)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PostLocationTrackingConsentTimeMutation.Data) {
        writer.name("LocationTrackingConsentTime")
        // Mirrors fromJson: one key, written through the untyped adapter.
        NullableAnyAdapter.toJson(writer, customScalarAdapters, value.LocationTrackingConsentTime)
    }
}
