/*
 * Stores a title in MutableLiveData, exposed read-only; updateTitle uses setValue, so it must run
 * on the main thread.
 */
package com.galratra.android.toolbar

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Holds the title that CustomToolbar shows.
 */
class ToolbarViewModel : ViewModel() {

    private val title = MutableLiveData<String>()

    fun titleLiveData(): LiveData<String> = title

    fun updateTitle(title: String) {
        this.title.value = title
    }
}
