/*
 * Builds ChatViewModel instances for ViewModelProvider, giving each one the ChatRepository passed
 * to this factory; a request for any other class fails with IllegalStateException.
 */
package com.welnolor.mobilechat.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.welnolor.mobilechat.repository.ChatRepository

/**
 * ChatViewModelFactory for instantiating ChatViewModel with its ChatRepository dependency.
 */
class ChatViewModelFactory(
    private val chatRepository: ChatRepository,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of ChatViewModel, which keeps
        // the unchecked cast below valid.
        if (modelClass.isAssignableFrom(ChatViewModel::class.java)) {
            return ChatViewModel(chatRepository) as T
        }

        throw IllegalStateException("Unrecognized ViewModel in ChatViewModelFactory.create()")
    }
}
