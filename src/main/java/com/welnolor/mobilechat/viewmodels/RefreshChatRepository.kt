/*
 * Suspends while the view model's chat repository refreshes.
 */
package com.welnolor.mobilechat.viewmodels

/**
 * ChatViewModel.refreshChatRepository()
 */

internal suspend fun ChatViewModel.refreshChatRepository() {
    chatRepository.refresh()
}
