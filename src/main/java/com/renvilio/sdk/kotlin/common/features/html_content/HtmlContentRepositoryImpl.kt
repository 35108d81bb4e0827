/*
 * Forwards each path straight to HtmlContentApi and returns its result as is.
 */
package com.renvilio.sdk.kotlin.common.features.html_content

internal class HtmlContentRepositoryImpl(private val htmlContentApi: HtmlContentApi) : HtmlContentRepository {
    override suspend fun fetchHtmlContent(path: String): Any {
        return htmlContentApi.requestHtmlContent(path = path)
    }
}
