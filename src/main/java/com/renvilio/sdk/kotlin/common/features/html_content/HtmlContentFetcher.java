package com.renvilio.sdk.kotlin.common.features.html_content;

import kotlin.coroutines.Continuation;

/**
 * Defines a contract for fetching HTML content within the SDK.
 */
public interface HtmlContentFetcher {

    /**
     * Fetches HTML content from the specified URL.
     *
     * @param documentUrl
     *         The URL from which the HTML content should be retrieved.
     * @param continuation
     *         The coroutine continuation used to resume suspended execution.
     * @return
     *         The result of the fetch.
     */
    Object fetchHtmlContent(
            String documentUrl,
            Continuation continuation
    );
}
