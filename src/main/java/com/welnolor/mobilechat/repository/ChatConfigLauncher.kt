/*
 * Starts a coroutine in the caller's scope that runs the chat config fetch for the shared URL box.
 * It returns the Job so the caller can cancel or join it.
 */
package com.welnolor.mobilechat.repository

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class ChatConfigLauncher(
    private val repository: ChatRepository,
    private val url: Ref.ObjectRef<String>
) {
    operator fun invoke(scope: CoroutineScope): Job {
        return scope.launch {
            ChatConfigLaunchBlock(
                repository,
                url
            )()
        }
    }
}
