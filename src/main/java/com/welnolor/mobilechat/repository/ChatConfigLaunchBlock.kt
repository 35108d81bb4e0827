/*
 * Fetches chat config for the URL held in a shared box, reading it when invoked rather than when
 * constructed.
 */
package com.welnolor.mobilechat.repository

import kotlin.jvm.internal.Ref

internal class ChatConfigLaunchBlock(
    private val repository: ChatRepository,
    private val url: Ref.ObjectRef<String>
) {
    suspend operator fun invoke() {
        repository.getChatConfig(url.element, null)
    }
}
