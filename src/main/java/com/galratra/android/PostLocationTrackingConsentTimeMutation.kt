package com.galratra.android

import A4.b_2
import A4.d_2
import A4.h_2
import A4.p_2
import A4.s_2
import D4.g_2
import adapter.PostLocationTrackingConsentTimeMutationDataAdapter
import adapter.PostLocationTrackingConsentTimeMutationVariablesAdapter

/**
 * List<Any?> mirrors [UserConsentTimeRequest]!: the list is required, but its items may be null.
 */
data class PostLocationTrackingConsentTimeMutation(val userConsent: List<Any?>) : p_2<PostLocationTrackingConsentTimeMutation.Data> {

    /**
     * Holds the single root field that document() selects.
     */
    data class Data(
        val LocationTrackingConsentTime: Any?
        ) : s_2.a_2

    override fun a(
        writer: g_2,
        customScalarAdapters: h_2
    ) {
        PostLocationTrackingConsentTimeMutationVariablesAdapter.serializeVariables(writer, customScalarAdapters, this)
    }

    override fun b(): b_2<Data> {
        return d_2.d(PostLocationTrackingConsentTimeMutationDataAdapter, false, 1, null)
    }

    override fun c(): String {
        return document()
    }

    override fun id() = "979952c37372b9e004ff0e70ae60a15d53fd4b851183cf00a20b00a683a048a0"

    /**
     * Must match the operation name inside document().
     */
    override fun name() = "PostLocationTrackingConsentTime"

    companion object {
        /**
         * ${'$'} emits a literal dollar sign, so the GraphQL variable is not read as a Kotlin
         * string template.
         */
        fun document() = "mutation PostLocationTrackingConsentTime(${'$'}userConsent: [UserConsentTimeRequest]!) { LocationTrackingConsentTime(userConsentRequest: ${'$'}userConsent) }"
    }
}
