/*
 * Gives a ViewModelProvider a NotificationListViewModel for the stored repository and user,
 * whatever class is requested; any other requested type fails only where the result is used.
 */
package com.galratra.android.notificationcenter.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galratra.android.notificationcenter.NotificationRepository

class NotificationViewModelFactory (
        private val repository: NotificationRepository,
        private val userId: String
): ViewModelProvider.NewInstanceFactory() {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return NotificationListViewModel(repository, userId) as T
    }
}
