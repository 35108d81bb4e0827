/*
 * Adapts the generic interactor entry point to a content lookup. execute casts its input to a
 * String path and passes it through fetchHtmlContent to the repository from the service registry.
 */
package com.renvilio.sdk.kotlin.common.features.html_content

import registry.ServiceRegistry
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor

class HtmlContentInteractor : BaseInteractor<Any?, String>() {
    /**
     * Resolved on first use, so the repository must be registered before the first fetch.
     */
    private val repository by lazy { resolveRepository() }

    // Looks up the registered repository instance by its type.
    private fun resolveRepository(): HtmlContentRepository {
        return ServiceRegistry.instances()[HtmlContentRepository::class] as HtmlContentRepository
    }

    override suspend fun execute(input: Any?): Any? {
        // A non-String input, including null, makes this cast throw.
        val path = input as String
        return fetchHtmlContent(path = path)
    }

    suspend fun fetchHtmlContent(path: String): Any? {
        return repository.fetchHtmlContent(path)
    }
}
