/*
 * Loads image data for a URL by running the repository fetch on the IO dispatcher, then hands the
 * stream to the callback, or logs the failure and passes null.
 */
package com.welnolor.mobilechat.viewmodels

import java.io.InputStream
import com.welnolor.mobilechat.utils.ChatLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class FetchImageDataCoroutine(
    private val resultCallback: (InputStream?) -> Unit,
    private val viewModel: ChatViewModel,
    private val imageUrl: String
) {
    suspend operator fun CoroutineScope.invoke() {
        val value = FetchImageResultCoroutine(viewModel, imageUrl)
        val result: Result<InputStream?> = withContext(Dispatchers.IO) {
            // invoke is a CoroutineScope extension member, so with(value) brings it into reach and
            // withContext's block supplies the scope receiver.
            with(value) { invoke() }
        }
        if (result.isSuccess) {
            // The callback runs in the caller's context after withContext returns.
            resultCallback(result.getOrNull())
        } else {
            ChatLog.e("ChatViewModel", "Error retrieving image!  ${result.exceptionOrNull()}")
            resultCallback(null)
        }
    }
}
