/*
 * Suspends while the view model's repository disconnects the current chat session.
 */
package com.welnolor.mobilechat.viewmodels

/**
 * ChatViewModel.disconnectOnCleared()
 */

internal suspend fun ChatViewModel.disconnectOnCleared() {
    chatRepository.disconnectChatSession()
}
