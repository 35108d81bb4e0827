package com.galratra.android

import A4.b_2
import A4.d_2
import A4.h_2
import A4.p_2
import A4.s_2
import D4.g_2
import adapter.PostLocationTrackingConsentMutationDataAdapter
import adapter.PostLocationTrackingConsentMutationVariablesAdapter

/**
 * List<Any?> mirrors [UserConsentRequest]!: the list itself is required, but its items may be
 * null.
 */
data class PostLocationTrackingConsentMutation(val userConsent: List<Any?>) : p_2<PostLocationTrackingConsentMutation.Data> {

    /**
     * Holds the single root field that document() selects.
     */
    data class Data(
        val LocationTrackingConsent: Any?
        ) : s_2.a_2

    override fun a(
        writer: g_2,
        customScalarAdapters: h_2
    ) {
        PostLocationTrackingConsentMutationVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun b(): b_2<Data> {
        return d_2.d(PostLocationTrackingConsentMutationDataAdapter, false, 1, null)
    }

    override fun c(): String {
        return document()
    }

    override fun id() = "bf45f2bd01bfff772553f03ac8b8a6389acfcbe4894d003fdddb8d7d79dd0cc4"

    /**
     * Must match the operation name inside document().
     */
    override fun name() = "PostLocationTrackingConsent"

    companion object {
        /**
         * ${'$'} emits a literal dollar sign, so the GraphQL variable is not read as a Kotlin
         * string template.
         */
        fun document() = "mutation PostLocationTrackingConsent(${'$'}userConsent: [UserConsentRequest]!) { LocationTrackingConsent(userConsentRequest: ${'$'}userConsent) }"
    }
}
