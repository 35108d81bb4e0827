/*
 * Fetches an image by URL through the repository, returning a Result whose success value may
 * itself be null.
 */
package com.welnolor.mobilechat.viewmodels

import java.io.InputStream
import kotlinx.coroutines.CoroutineScope

internal class FetchImageResultCoroutine(
    private val viewModel: ChatViewModel,
    private val imageUrl: String
) {
    suspend operator fun CoroutineScope.invoke(): Result<InputStream?> {
        return viewModel.chatRepository.fetchImage(imageUrl)
    }
}
