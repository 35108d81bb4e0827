package com.renvilio.sdk.kotlin.common.features.html_content

interface HtmlContentRepository {
    /** Either the document's HTML, or the RequestFailure the server answered with. */
    suspend fun fetchHtmlContent(path: String): Any
}
