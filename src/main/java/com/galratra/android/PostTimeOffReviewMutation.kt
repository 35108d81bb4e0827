package com.galratra.android

import A4.b_2
import A4.d_2
import A4.h_2
import A4.p_2
import A4.s_2
import D4.g_2
import adapter.PostTimeOffReviewMutationDataAdapter
import adapter.PostTimeOffReviewMutationVariablesAdapter

/**
 * List<Any?> mirrors [Event]!: the list is required, but its items may be null.
 */
data class PostTimeOffReviewMutation(val myEvents: List<Any?>) : p_2<PostTimeOffReviewMutation.Data> {

    data class Data(
        val TimeOffReview: Any?
        ) : s_2.a_2

    override fun a(
        writer: g_2,
        customScalarAdapters: h_2
    ) {
        PostTimeOffReviewMutationVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun b(): b_2<Data> {
        return d_2.d(PostTimeOffReviewMutationDataAdapter, false, 1, null)
    }

    override fun c(): String {
        return document()
    }

    override fun id() = "b01b47bdc33ced1f0cf575d0d257f0ec0e2ddd62db9d6ffaea169cda508cc60b"

    /**
     * Must match the operation name inside document().
     */
    override fun name() = "PostTimeOffReview"

    companion object {
        /**
         * ${'$'} emits a literal dollar sign, so the GraphQL variable is not read as a Kotlin
         * string template.
         */
        fun document() = "mutation PostTimeOffReview(${'$'}myEvents: [Event]!) { TimeOffReview(events: ${'$'}myEvents) }"
    }
}
